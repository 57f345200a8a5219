/*
 * Handles the button on the camera-denied dialog: it asks again while a rationale may still be
 * shown, otherwise it reports denial and opens this app's settings page.
 */
package com.cybezo.baseutils;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.cybezo.baseutils.SystemPermissionHelper.RequestResultListener;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.framework.BaseActivity;

final class CameraDialogClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final RequestResultListener listener;

    CameraDialogClickListener(BaseActivity activity, RequestResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // After a denial, a false rationale answer means the system will not prompt again, so only
        // the settings screen can grant the camera.
        if (SystemPermissionHelper.shouldShowPermissionRationale(activity, new String[]{Manifest.permission.CAMERA})) {
            SystemPermissionHelper.requestCameraPermission(activity, listener);
        } else {
            listener.onResult(false);
            ThirdPartyRedirect.openAppDetailsSettings((Context) activity, CybezoConfiguration.packageName);
        }
        // Dismissal runs CameraDialogDismissListener, which nulls the shared reference.
        SystemPermissionHelper.cameraPermissionDialog.dismiss();
    }
}
