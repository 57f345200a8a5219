package com.cybezo.folderlist.offline;

import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.OnCopyMovUpdateListener;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

/**
 * Copy/move processor that only handles moves, by redrawing the moved items that are already
 * listed.
 */
class OfflineFileListFragmentV2$1 extends ItemCopyMoveEventProcessor {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$1(OfflineFileListFragmentV2 offlineFileListFragmentV2, BasePageInterface bpi, OnCopyMovUpdateListener onCopyMovUpdateListener) {
		super(bpi, onCopyMovUpdateListener);
		fragment = offlineFileListFragmentV2;
	}

	public void onItemsMoved(SpaceLocation itemloc, ArrayList<BaseItem> items) {
		// Move callbacks may come off the UI thread, so the adapter update is posted.
		fragment.runOnUiThread(new OfflineFileListFragmentV2$1$1(this,items));
	}
}
