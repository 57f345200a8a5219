package com.cybezo.collab;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.pousheng.R;

/**
 * Shows the update outcome on the UI thread.
 */
class CollaberRolesInfoActivity$EditCollaberTask$1 implements Runnable {
    final CollaberRolesInfoActivity$EditCollaberTask task;
    final Object result;

    CollaberRolesInfoActivity$EditCollaberTask$1(CollaberRolesInfoActivity$EditCollaberTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Throws if the result is null or not a Boolean. On failure the loading dialog closes and
        // the screen stays open.
        if ((boolean) result) {
            MessageBoxFactory.showSuccessLoadingWithListener(task.activity.getSupportFragmentManager(), task.activity.getString(R.string.update_collaber_level_success),
                    new CollaberRolesInfoActivity$EditCollaberTask$1$1(this));
        } else
            MessageBoxFactory.dismissLoading(task.activity.getSupportFragmentManager());
    }
}
