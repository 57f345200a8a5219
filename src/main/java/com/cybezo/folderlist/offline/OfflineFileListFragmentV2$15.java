package com.cybezo.folderlist.offline;

import com.cybezo.model.item.LocalItem;

import java.util.List;

/**
 * Removes the item by LocalItem equality; edit mode is left first so selection state does not
 * refer to a row that is gone.
 */
class OfflineFileListFragmentV2$15 implements Runnable {
	final OfflineFileListFragmentV2 fragment;

	final LocalItem item;

	OfflineFileListFragmentV2$15(OfflineFileListFragmentV2 offlineFileListFragmentV2, LocalItem localItem) {
		super();
		fragment = offlineFileListFragmentV2;
		item = localItem;
	}

	@Override
	public void run() {
		fragment.multiSelectPresenter.setEditMode(false);
		List<LocalItem> list = fragment.adapter.getItems();
		int index = list.indexOf(item);
		// indexOf returns -1 when the item is absent, and nothing is changed then.
		if (index >= 0) {
			list.remove(index);
			fragment.adapter.notifyItemRemoved(index);
		}
	}
}
