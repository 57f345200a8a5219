/*
 * Handles the settings button on the basic-permission dialog by opening this app's details page in
 * system settings and then dismissing the dialog.
 */
package com.cybezo.baseutils;

import android.content.Context;
import android.view.View;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.framework.BaseActivity;

final class BasicDialogSettingsClickListener implements View.OnClickListener {

    final BaseActivity activity;

    BasicDialogSettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThirdPartyRedirect.openAppDetailsSettings((Context) activity, CybezoConfiguration.packageName);
        // Dismissing runs BasicDialogDismissListener, which nulls this reference and finishes the
        // activity.
        SystemPermissionHelper.basicPermissionDialog.dismiss();
    }
}
