package com.cybezo.folderlist.offline;

import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;

/**
 * Puts the title arrow back to down when the dropdown is dismissed; shown and canceled do nothing.
 */
class OfflineFileListFragmentV2$8$1 implements OptionDialog.OnDialogStateChangeListener {
	final OfflineFileListFragmentV2$8 outer;

	OfflineFileListFragmentV2$8$1(OfflineFileListFragmentV2$8 offlineFileListFragmentV2$8) {
		super();
		outer = offlineFileListFragmentV2$8;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onDismiss() {
		outer.manager.updateTitleIcon(R.drawable.vector_arrow_down);
	}

	@Override
	public void onCancel() {
	}
}
