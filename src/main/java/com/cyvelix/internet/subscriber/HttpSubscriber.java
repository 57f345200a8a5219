// Replaces a missing part of the bundled help-desk SDK: presenter request callback with a loading dialog.
package com.cyvelix.internet.subscriber;

import android.app.Activity;
import android.content.Context;

import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.view.ProgressDialog;

/**
 * Shows a loading dialog (when asked and the context is an Activity) from onStart until the
 * result arrives, then forwards the result to the HttpResultCallBack.
 */
public class HttpSubscriber extends Subscriber {

    private final Context context;
    private final boolean showDialog;
    private final String message;
    private final HttpResultCallBack callBack;
    private ProgressDialog dialog;

    public HttpSubscriber(Context context, boolean showDialog, String message, HttpResultCallBack callBack) {
        this.context = context;
        this.showDialog = showDialog;
        this.message = message;
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
        // Showing a dialog on a finishing Activity can fail, so that case gets no dialog.
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setContent(message);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(String result) {
        // Dismissed before the callback runs, so the dialog goes away even if the callback throws.
        dismiss();
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        dismiss();
        if (callBack != null) {
            callBack.onFailure(errorMessage);
        }
    }

    private void dismiss() {
        if (dialog == null) {
            return;
        }
        // Cleared first, so a second call to dismiss does nothing.
        final ProgressDialog shown = dialog;
        dialog = null;
        // Results may arrive off the main thread, so the dismissal is posted to the UI thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            });
        }
    }
}
