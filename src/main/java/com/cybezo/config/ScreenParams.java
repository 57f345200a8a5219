package com.cybezo.config;

/**
 * Screen measurements in pixels, filled in by BaseActivity once its window is laid out.
 */
public class ScreenParams {
    /**
     * All 0 until BaseActivity fills them, so guard against zero when dividing.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int titleBarHeight;
    public static int bottomBarHeight;
}
