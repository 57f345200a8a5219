package com.cybezo.folderlist.offline;

import android.view.View;

/**
 * Shows the loading page and hides the list until the clear-list runnable shows it again.
 */
class OfflineFileListFragmentV2$9 implements Runnable {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$9(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void run() {
		fragment.pageContainer.setIsLoading(true);
		fragment.recyclerView.setVisibility(View.GONE);
	}
}
