package com.cybezo.collab;

import com.cybezo.dialog.MessageBoxFactory;

/**
 * Closes the screen with the new role only after the success message is dismissed.
 */
class CollaberRolesInfoActivity$EditCollaberTask$1$1 implements MessageBoxFactory.OnLoadingDialogDismissedListener {
    final CollaberRolesInfoActivity$EditCollaberTask$1 runnable;

    CollaberRolesInfoActivity$EditCollaberTask$1$1(CollaberRolesInfoActivity$EditCollaberTask$1 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onLoadingDialogDismissed() {
        runnable.task.activity.finishWithResult();
    }
}
