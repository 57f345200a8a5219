/*
 * Handles the button on the voice-denied dialog: it asks for microphone access again while a
 * rationale may still be shown, otherwise it reports denial and opens this app's settings page.
 */
package com.cybezo.baseutils;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.cybezo.baseutils.SystemPermissionHelper.RequestResultListener;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.framework.BaseActivity;

final class VoiceDialogClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final RequestResultListener listener;

    VoiceDialogClickListener(BaseActivity activity, RequestResultListener listener) {
        this.activity = activity;
        this.listener =listener;
    }

    @Override
    public void onClick(View v) {
        // The re-request keeps this listener, so it receives that result.
        if (SystemPermissionHelper.shouldShowPermissionRationale(activity, new String[]{Manifest.permission.RECORD_AUDIO})) {
            SystemPermissionHelper.requestVoicePermission(activity, listener);
        } else {
            // The listener hears false before the user leaves for settings, because a grant made
            // there does not come back through onRequestPermissionsResult.
            listener.onResult(false);
            ThirdPartyRedirect.openAppDetailsSettings((Context) activity, CybezoConfiguration.packageName);
        }
        // Dismissal triggers VoiceDialogDismissListener, which nulls the shared reference.
        SystemPermissionHelper.voicePermissionDialog.dismiss();

    }
}
