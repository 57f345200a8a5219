// Stand-in for the QQ open SDK (com.tencent.tauth): the app's handle on QQ. A share goes to the QQ
// app's launch activity with the share bundle as extras; when QQ is not installed the listener gets
// onError, so the caller's failure path runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = isQQInstalled(activity) ? activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE) : null;
        if (intent == null) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivity(intent);
        // Completes at once with a null response; QQ's SDK reports the result later, through
        // onActivityResult.
        if (listener != null) {
            listener.onComplete(null);
        }
    }
}
