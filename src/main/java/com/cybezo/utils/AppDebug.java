package com.cybezo.utils;

/**
 * Every log method here has an empty body, so calls produce no output, and isEnabled always
 * returns true.
 */
public class AppDebug {
    public static String logFilePath = "/Cybezo/cybezo_logcat.log";

    public static boolean isEnabled() {
        return true;
    }

    /**
     * A release build is one without the debug tools, so this is false while isEnabled is true.
     */
    public static boolean isRelease() {
        return !isEnabled();
    }

    /**
     * Release builds restart after a crash; debug builds let it reach the default handler.
     */
    public static boolean shouldRestartOnCrash() {
        return isRelease();
    }

    /**
     * log level - debug
     */
    public static void logDebug(String tag, String desc) {
    }

    /**
     * log level - error
     */
    public static void logError(String tag, String desc) {
    }

    /**
     * log level - info
     */
    public static void logInfo(String tag, String desc) {
    }

    /**
     * log level - verbose
     */
    public static void logVerbose(String tag, String desc) {
    }

    /**
     * log level - warn
     */
    public static void logWarn(String tag, String desc) {
    }

    /**
     * log level - exception
     */
    public static void logException(String tag, String desc, Throwable throwable) {
    }
}
