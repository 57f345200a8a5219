package com.cybezo.folderlist.offline;

import java.util.List;

/**
 * Replaces the adapter contents with the loaded list on the UI thread.
 */
class OfflineFileListFragmentV2$11 implements Runnable {
	final OfflineFileListFragmentV2 fragment;

	final List items;

	OfflineFileListFragmentV2$11(OfflineFileListFragmentV2 offlineFileListFragmentV2, List list) {
		super();
		fragment = offlineFileListFragmentV2;
		items = list;
	}

	@Override
	public void run() {
		fragment.adapter.setItems(items);
	}
}
