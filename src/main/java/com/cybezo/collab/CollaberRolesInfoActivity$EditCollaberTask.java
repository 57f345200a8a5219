package com.cybezo.collab;

import android.os.Bundle;

import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;

/**
 * Sends the chosen role to the server for the collaborator being edited.
 */
class CollaberRolesInfoActivity$EditCollaberTask extends BaseProcessable {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$EditCollaberTask(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object process(final Bundle data) {
        // Writes into collaberInfo before the request, so the local role changes even if the
        // update fails.
        activity.collaberInfo.final_role = activity.role.name();
        return NetworkManager.getOrCreateInstance(activity).editCollaber(activity.collaberInfo, activity);
    }

    @Override
    protected void onResult(final Object result) {
        // Results arriving after the screen finishes are dropped.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CollaberRolesInfoActivity$EditCollaberTask$1(this, result));
        }
    }
}
