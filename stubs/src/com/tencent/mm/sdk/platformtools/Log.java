// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): the SDK's log, written to logcat.
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
