/*
 * Clears the shared basic-permission dialog reference and finishes the owning activity whenever
 * that dialog is dismissed, by any route.
 */
package com.cybezo.baseutils;

import android.content.DialogInterface;

import com.cybezo.framework.BaseActivity;

final class BasicDialogDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity activity;

    BasicDialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SystemPermissionHelper.basicPermissionDialog = null;
        activity.finish();
    }
}
