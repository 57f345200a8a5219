package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row-menu handler: cancel offline is matched by its label and routed through the confirm dialog;
 * every other label goes to the shared processor.
 */
class OfflineFileListFragmentV2$5$1 implements MenuItemClickListener {
	final OfflineFileListFragmentV2$5 outer;
	final LocalItem item;

	OfflineFileListFragmentV2$5$1(OfflineFileListFragmentV2$5 offlineFileListFragmentV2$5, LocalItem localItem) {
		super();
		outer = offlineFileListFragmentV2$5;
		item = localItem;
	}

	@Override
	public void onItemClick(MenuItemBeen menuItemBeen, View view, int i) {
		// 取消离线操作这里复写下逻辑
		if (outer.fragment.getString(R.string.cancel_offline).equals(menuItemBeen.text)) {
			// Wrapped in a list of one so the same dialog is used for single and multiple items.
			List<FileItem> items = new ArrayList<>();
			items.add(item.getFileItem());
			outer.fragment.showCancelOfflineDialog(items);
		} else {
			outer.fragment.itemEventProcesser.handleMenuAction((BaseItem) item.getFileItem(), menuItemBeen.text);
		}
	}
}
