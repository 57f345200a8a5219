package com.cybezo.collab;

import android.os.Bundle;

import com.cybezo.taskpoll.BaseProcessable;

/**
 * Loads the role description bitmap in the background.
 */
class CollaberRolesInfoActivity$RotateImageTask extends BaseProcessable {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$RotateImageTask(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object process(Bundle data) {
        try {
            activity.loadRoleBitmap();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        // Always returns true; nothing reads this value.
        return true;
    }

    @Override
    protected void onResult(final Object o) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CollaberRolesInfoActivity$RotateImageTask$1(this));
        }
    }
}
