package com.cybezo.folderlist.offline;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh uses the same refresh(true, false) call as onLoad.
 */
class OfflineFileListFragmentV2$2 implements SwipeRefreshLayout.OnRefreshListener {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$2(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onRefresh() {
		fragment.dataObtainer.refresh(true, false);
	}
}
