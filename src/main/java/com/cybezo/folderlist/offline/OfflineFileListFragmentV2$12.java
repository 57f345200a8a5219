package com.cybezo.folderlist.offline;

import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.LocalItem;

import java.util.List;

/**
 * Redraws only the first row whose FileItem equals the bookmark bean; beans that are not BaseItems
 * are ignored.
 */
class OfflineFileListFragmentV2$12 implements Runnable {
	final OfflineFileListFragmentV2 fragment;
	final IBookMarkBean bean;

	OfflineFileListFragmentV2$12(OfflineFileListFragmentV2 offlineFileListFragmentV2, IBookMarkBean iBookMarkBean) {
		fragment = offlineFileListFragmentV2;
		bean = iBookMarkBean;
	}

	@Override
	public void run() {
		// FileItem equality with a bean that is not an item would never match, so the scan is
		// skipped.
		if (!(bean instanceof BaseItem)) {
			return;
		}
		List<LocalItem> list = fragment.adapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			LocalItem openitem = list.get(i);
			if (openitem.getFileItem().equals(bean)) {
				fragment.adapter.notifyItemChanged(i);
				return;
			}
		}
	}
}
