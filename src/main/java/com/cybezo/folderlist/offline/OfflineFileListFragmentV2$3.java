package com.cybezo.folderlist.offline;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the action bar in step with the list contents: on full changes and on the b and c range
 * callbacks.
 */
class OfflineFileListFragmentV2$3 extends RecyclerView.AdapterDataObserver {
	final OfflineFileListFragmentV2 fragment;

	OfflineFileListFragmentV2$3(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
		super();
		fragment = offlineFileListFragmentV2;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		fragment.onActionLayoutReady(fragment.actionLayoutManager7);
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		super.onItemRangeInserted(positionStart, itemCount);
		fragment.onActionLayoutReady(fragment.actionLayoutManager7);
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		super.onItemRangeRemoved(positionStart, itemCount);
		fragment.onActionLayoutReady(fragment.actionLayoutManager7);
	}
}
