package com.cybezo.collab;

import android.view.View;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;

/**
 * Save button in edit mode.
 */
class CollaberRolesInfoActivity$3 implements View.OnClickListener {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$3(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A visible loading dialog means an update is already running, so a repeated tap does not
        // start a second request.
        if (!MessageBoxFactory.isLoadingShown(activity.getSupportFragmentManager())) {
            MessageBoxFactory.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.updating_collaber_level));
            TaskBuilder.getInstance().execute(new CollaberRolesInfoActivity$EditCollaberTask(activity));
        }
    }
}
