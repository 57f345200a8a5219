// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): creates the IWXAPI handle.
// WeChat counts as installed only when its package is on the device; a request goes to WeChat's
// launch activity with the request flattened into the intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Log;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImplementation(context, appId);
    }

    private static final class WXApiImplementation implements IWXAPI {
        private final Context context;
        private String appId;

        WXApiImplementation(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only stores the app id and reports whether WeChat is installed; the real SDK also
            // registers the app with WeChat by broadcast.
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            // Only checks that the package exists; the real SDK also checks WeChat's signing
            // certificate.
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                Log.e("MicroMsg.SDK.WXApiImplementation", "sendReq failed, WeChat is not installed");
                return false;
            }
            if (!req.checkArgs()) {
                return false;
            }
            // The real SDK sends the request to a WeChat entry activity with a checksum extra, not
            // to the launch activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("_mmessage_appPackage", context.getPackageName());
            bundle.putString("_wxapi_app_id", appId);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }
}
