package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.LocalItem;

/**
 * Tapping a row opens the file's version history in the offline space DB type.
 */
class OfflineFileListFragmentV2$4 implements ItemClickListener<LocalItem> {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$4(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onItemClick(View view, LocalItem localItem, int i) {
		CybezoRedirector.openOfflineTabBrowser(fragment, localItem.getFileItem(), new SpaceType(SpaceType.Type.offline_space).getDbType());
	}
}
