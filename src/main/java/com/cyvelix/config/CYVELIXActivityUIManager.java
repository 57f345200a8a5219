// Replaces a missing part of the bundled help-desk SDK: holder of the screen configurations the host app sets.
package com.cyvelix.config;

/**
 * Each configuration is null until the host app sets it; the screens then keep their layout's own
 * look.
 */
public class CYVELIXActivityUIManager {

    /**
     * These are static, so a configuration set once applies to every screen opened later in the
     * process.
     */
    private static KF5ActivityUiConfig activityUiConfig;
    private static HelpCenterActivityUIConfig helpCenterActivityUIConfig;
    private static ChatAdapterUIConfig chatAdapterUIConfig;
    private static OrderAttributeActivityUIConfig orderAttributeActivityUIConfig;

    /**
     * Every getter may return null, so callers check before reading a setting.
     */
    public static KF5ActivityUiConfig getActivityUiConfig() {
        return activityUiConfig;
    }

    public static HelpCenterActivityUIConfig getHelpCenterActivityUIConfig() {
        return helpCenterActivityUIConfig;
    }

    /**
     * Applies to help-center screens opened afterwards. Setting null brings back the layout's own
     * look.
     */
    public static void setHelpCenterActivityUIConfig(HelpCenterActivityUIConfig config) {
        helpCenterActivityUIConfig = config;
    }

    public static ChatAdapterUIConfig getChatAdapterUIConfig() {
        return chatAdapterUIConfig;
    }

    public static OrderAttributeActivityUIConfig getOrderAttributeActivityUIConfig() {
        return orderAttributeActivityUIConfig;
    }
}
