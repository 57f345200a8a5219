// Stand-in for the DingTalk share SDK: creates the IDDShareApi handle. DingTalk counts as installed
// (and as supporting the share API) only when its package is on the device; a request goes to
// DingTalk's launch activity with the request flattened into the intent extras.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {
    static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new DDShareApiImplementation(context, appId);
    }

    private static final class DDShareApiImplementation implements IDDShareApi {
        private final Context context;
        private final String appId;

        DDShareApiImplementation(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isDDAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isDDSupportAPI() {
            return isDDAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isDDAppInstalled() || !req.checkArgs()) {
                return false;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(DINGTALK_PACKAGE);
            if (intent == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("android_dingtalk_share_appid", appId);
            bundle.putString("android_dingtalk_share_package", context.getPackageName());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }
}
