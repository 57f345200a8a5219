package com.cybezo.folderlist.offline;

import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

/**
 * Posted to the UI thread; turns the moved items into an array for addItems.
 */
class OfflineFileListFragmentV2$1$1 implements Runnable {
	final OfflineFileListFragmentV2$1 outer;
	final ArrayList items;

	OfflineFileListFragmentV2$1$1(OfflineFileListFragmentV2$1 offlineFileListFragmentV2$1, ArrayList arrayList) {
		super();
		outer = offlineFileListFragmentV2$1;
		items = arrayList;
	}

	@Override
	public void run() {
		outer.fragment.addItems((BaseItem[]) items.toArray(new BaseItem[items.size()]));
	}
}
