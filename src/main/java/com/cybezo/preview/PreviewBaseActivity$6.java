package com.cybezo.preview;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;

/**
 * Swaps the grid icon with the dialog state so the icon shows close while open and open while
 * hidden.
 */
class PreviewBaseActivity$6 implements OptionDialog.OnDialogStateChangeListener {
    final PreviewBaseActivity activity;

    PreviewBaseActivity$6(PreviewBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        final ActionLayoutManager actionBarManager = activity.getActionLayoutManager();
        actionBarManager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.ic_pre_grid_in, -1,
                Action.preview_close, "pre_grid_in")});
    }

    @Override
    public void onDismiss() {
        final ActionLayoutManager actionBarManager = activity.getActionLayoutManager();
        actionBarManager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.ic_pre_grid_out, -1,
                Action.preview_open, "pre_grid_out")});
    }

    @Override
    public void onCancel() {
    }
}
