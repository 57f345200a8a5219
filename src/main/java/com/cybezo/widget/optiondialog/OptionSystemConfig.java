package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Sizes of the system bars of an activity's screen.
 */
public class OptionSystemConfig {
    private final Resources resources;

    public OptionSystemConfig(Activity activity) {
        this.resources = activity.getResources();
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    public int getStatusBarHeight() {
        // Looked up by name among the platform resources; an id of 0 means none was found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
