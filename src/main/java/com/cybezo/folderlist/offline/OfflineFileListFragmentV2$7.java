package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;

/**
 * Only the multi-select icon is handled; it toggles edit mode, and the action bar is then rebuilt
 * through onEditModeChanged.
 */
class OfflineFileListFragmentV2$7 implements OnActionIconClickListener {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$7(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onActionIconClick(View view, ActionIconBeen actionIcon) {
		if (actionIcon.action == Action.multi_select) {
			fragment.multiSelectPresenter.toggleEditMode();
		}
	}
}
