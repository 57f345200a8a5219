package com.cybezo.preview;

import android.view.View;

import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;

/**
 * Grid icon handler that opens the thumbnail dialog through the bridge method.
 */
class PreviewBaseActivity$4 implements OnActionIconClickListener {

    final PreviewBaseActivity activity;

    PreviewBaseActivity$4(PreviewBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionIconClick(View icon, ActionIconBeen item) {
        PreviewBaseActivity.access$3200(activity);
    }
}
