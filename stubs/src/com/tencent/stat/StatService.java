// Stand-in for the Tencent MTA analytics SDK: there is no analytics server here, so the service
// accepts each custom event and writes it to logcat (with the install channel and send strategy
// it would be reported under) instead of sending it.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {
    private static final String TAG = "StatService";
    private static String appKey;

    public static void startStatService(Context context, String appKey, String requiredSdkVersion) {
        // Ignores requiredSdkVersion, which MTA checks against its own version.
        StatService.appKey = appKey;
        Log.i(TAG, "analytics started, key " + appKey + ", channel " + StatConfig.getInstallChannel(context)
                + ", strategy " + StatConfig.getStatSendStrategy() + ", catches crashes " + StatConfig.autoExceptionCaught);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        String line = "event " + eventId + " " + Arrays.toString(args) + " (key " + appKey + ")";
        if (StatConfig.isDebugEnable()) {
            Log.i(TAG, line);
        } else {
            Log.d(TAG, line);
        }
    }
}
