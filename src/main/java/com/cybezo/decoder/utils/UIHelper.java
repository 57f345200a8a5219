package com.cybezo.decoder.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for the preview pages.
 */
public class UIHelper {

    /**
     * The metrics of the activity's display, so widthPixels follows the current orientation.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // getMetrics writes into the object passed to it.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
