package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;
import com.cybezo.pousheng.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title tap: flips the arrow up and opens the go-to-page dropdown anchored on the bar, with
 * offline space as the current type.
 */
class OfflineFileListFragmentV2$8 implements View.OnClickListener {
	final OfflineFileListFragmentV2 fragment;

	final ActionLayoutManager manager;

	OfflineFileListFragmentV2$8(OfflineFileListFragmentV2 offlineFileListFragmentV2, ActionLayoutManager actionLayoutManager) {
		super();
		fragment = offlineFileListFragmentV2;
		manager = actionLayoutManager;
	}

	@Override
	public void onClick(View v) {
		// The arrow goes back down only through the dismiss callback in the nested listener.
		manager.updateTitleIcon(R.drawable.vector_arrow_up);
		ArrayList<Serializable> types = new ArrayList<>();
		types.add(new SpaceType(SpaceType.Type.offline_space));
		DropdownMenuMaker.getInstance()
				.showGoToPageDialog(fragment.activity, fragment.getFragmentManager(), manager.getTitleView(), types,
						new OfflineFileListFragmentV2$8$1(this));
	}
}
