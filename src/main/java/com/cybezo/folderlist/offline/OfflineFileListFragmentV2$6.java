package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe actions follow the same rule as the row menu: cancel offline needs a confirm dialog, other
 * titles go to handleMenuAction.
 */
class OfflineFileListFragmentV2$6 implements OnSwipeMenuClickListener<LocalItem> {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$6(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onSwipeMenuClick(View view, String actionTitle, LocalItem localItem, int position) {
		// 取消离线操作这里复写下逻辑
		if (fragment.getString(R.string.cancel_offline).equals(actionTitle)) {
			// A list of one, so the same dialog is used as for a multi-selection.
			List<FileItem> items = new ArrayList<>();
			items.add(localItem.getFileItem());
			fragment.showCancelOfflineDialog(items);
		} else {
			fragment.itemEventProcesser.handleMenuAction((BaseItem) localItem.getFileItem(), actionTitle);
		}
	}
}
