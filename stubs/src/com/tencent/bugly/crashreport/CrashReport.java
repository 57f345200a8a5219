// Stand-in for the Tencent Bugly crash report SDK. The real SDK (served as an AAR) uploads to
// Tencent's servers from app start, which cannot be reached here, so this plain stand-in keeps the
// settings it is given and writes reported exceptions to logcat instead of uploading them.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
        Log.i(TAG, "crash report initialized, app " + appId + ", channel " + strategy.appChannel
                + ", version " + strategy.appVersion + ", package " + strategy.appPackageName + (isDebug ? " (debug)" : ""));
    }

    public static void postCatchedException(Throwable e) {
        if (strategy == null || strategy.uploadProcess) {
            Log.w(TAG, "caught exception reported for app " + appId, e);
        }
    }

    public static class UserStrategy {
        boolean uploadProcess = true;
        String appChannel;
        String appVersion;
        String appPackageName;

        public UserStrategy(Context context) {
            appPackageName = context.getPackageName();
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }
}
