package com.cybezo.settings;

import android.view.View;

import com.cybezo.taskpoll.TaskBuilder;

class ClearCacheActivity$1 implements View.OnClickListener {
    final ClearCacheActivity activity;

    ClearCacheActivity$1(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap submits its own clear task, and taps are not merged.
        TaskBuilder.getInstance().execute(new ClearCacheActivity$1$1(this));
    }
}
