package com.cybezo.folderlist.offline;

import com.cybezo.model.item.LocalItem;

import java.util.List;

/**
 * isUpdate false means the item is new and goes to the top; true means every listed entry with the
 * same FileItem is replaced.
 */
class OfflineFileListFragmentV2$14 implements Runnable {
	final OfflineFileListFragmentV2 fragment;

	final boolean isUpdate;

	final LocalItem item;

	OfflineFileListFragmentV2$14(OfflineFileListFragmentV2 offlineFileListFragmentV2, boolean z, LocalItem localItem) {
		super();
		fragment = offlineFileListFragmentV2;
		isUpdate = z;
		item = localItem;
	}

	@Override
	public void run() {
		List<LocalItem> list = fragment.adapter.getItems();
		if (!isUpdate) {
			// Inserted at index 0 with notifyItemInserted(0), so the newest item appears first
			// without a full redraw.
			list.add(0, item);
			fragment.adapter.notifyItemInserted(0);
		} else {
			// The loop does not stop at the first match, so duplicate entries are all replaced.
			for (int i = 0; i < list.size(); i++) {
				if (item.getFileItem().equals(
						list.get(i).getFileItem())) {
					list.set(i, item);
					fragment.adapter.notifyItemChanged(i);
				}
			}

		}
	}
}
