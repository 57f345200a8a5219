package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.item.LocalItem;

/**
 * Row menu button: shows the shared item menu with a handler that handles cancel offline
 * separately.
 */
class OfflineFileListFragmentV2$5 implements ItemClickListener<LocalItem> {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$5(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onItemClick(View view, final LocalItem localItem, int i) {
		fragment.itemEventProcesser.showItemMenu(localItem.getFileItem(), new OfflineFileListFragmentV2$5$1(this,localItem));
	}
}
