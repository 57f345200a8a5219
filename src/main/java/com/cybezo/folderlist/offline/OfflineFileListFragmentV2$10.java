package com.cybezo.folderlist.offline;

import android.view.View;

/**
 * Ends the refresh and loading states and shows the list again; this is the reverse of the loading
 * runnable.
 */
class OfflineFileListFragmentV2$10 implements Runnable {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$10(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void run() {
		fragment.refreshLayout.finishRefresh();
		fragment.pageContainer.setIsLoading(false);
		fragment.recyclerView.setVisibility(View.VISIBLE);
	}
}
