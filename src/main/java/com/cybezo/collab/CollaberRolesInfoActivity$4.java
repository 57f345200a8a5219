package com.cybezo.collab;

import android.view.View;

/**
 * Bar back button in edit mode, which may open the unsaved-change prompt.
 */
class CollaberRolesInfoActivity$4 implements View.OnClickListener {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$4(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
