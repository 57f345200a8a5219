package com.cybezo.folderlist.offline;

import android.content.DialogInterface;

import java.util.List;

/**
 * Confirm handler for cancelling offline; the dialog is dismissed for any button.
 */
class OfflineFileListFragmentV2$13 implements DialogInterface.OnClickListener {
	final OfflineFileListFragmentV2 fragment;

	final List items;

	OfflineFileListFragmentV2$13(OfflineFileListFragmentV2 offlineFileListFragmentV2, List list) {
		super();
		fragment = offlineFileListFragmentV2;
		items = list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Only the positive button cancels; the negative button or any other choice does nothing
		// further.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 取消离线操作
			fragment.eventPresenter.cancelOfflineItems(this.items);
		}
	}
}
