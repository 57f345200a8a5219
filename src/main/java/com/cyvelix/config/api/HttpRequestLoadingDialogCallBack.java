// Replaces a missing part of the bundled help-desk SDK: a host-supplied loading dialog (KF5ActivityUiConfig).
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * Replaces the SDK's built-in loading dialog.
 */
public interface HttpRequestLoadingDialogCallBack {

    void showLoadingDialog(Activity activity, String message);

    /**
     * Receives an activity so the host can dismiss the dialog it showed there.
     */
    void dismissLoadingDialog(Activity activity);
}
