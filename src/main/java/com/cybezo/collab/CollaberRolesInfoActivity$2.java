package com.cybezo.collab;

import android.view.View;

/**
 * Bar back button in pick mode, handled exactly like the hardware back key.
 */
class CollaberRolesInfoActivity$2 implements View.OnClickListener {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$2(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
