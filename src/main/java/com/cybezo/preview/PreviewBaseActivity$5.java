package com.cybezo.preview;

import android.view.View;

/**
 * The toolbar back button takes the same path as the system back key, so the result is set.
 */
class PreviewBaseActivity$5 implements View.OnClickListener {

    final PreviewBaseActivity activity;

    PreviewBaseActivity$5(PreviewBaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
