// Replaces a missing part of the bundled help-desk SDK: a host-supplied replacement for the SDK's dialogs (KF5ActivityUiConfig).
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * Shows a dialog with a title, a message and a left and right button.
 */
public interface DialogCallBack {

    /**
     * Called in place of the SDK's own dialog. Button taps come back through callBack.
     */
    void showDialog(Activity activity, String title, String message, String leftText, String rightText, HttpDialogCallBack callBack);
}
