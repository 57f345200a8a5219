// Replaces a missing part of the bundled help-desk SDK: the SDK's loading dialog.
package com.cyvelix.view;

import android.content.Context;

/**
 * A spinner dialog with an optional text.
 */
public class ProgressDialog {

    private final android.app.ProgressDialog dialog;

    public ProgressDialog(Context context) {
        dialog = new android.app.ProgressDialog(context);
        // Not cancelable, so the back key cannot close it; only dismiss does.
        dialog.setCancelable(false);
    }

    public void setContent(String content) {
        dialog.setMessage(content);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Only dismisses when showing, so repeated calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
