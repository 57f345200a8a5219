// Stand-in for the Tencent MTA analytics SDK: its settings, kept in memory.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    private static String installChannel;
    private static boolean debugEnable;
    static boolean autoExceptionCaught = true;
    private static StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel(Context context) {
        return installChannel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }

    static StatReportStrategy getStatSendStrategy() {
        return statSendStrategy;
    }
}
