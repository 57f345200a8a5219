// Replaces a missing part of the bundled help-desk SDK: a host-supplied search view for the help-center screens.
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * Adds the host's own search view; it searches through the given callback.
 */
public interface HelpCenterAddSearchViewCallBack {

    /**
     * searchCallBack runs the searches and belongs to the screen of this activity.
     */
    void addSearchView(Activity activity, HelpCenterSearchCallBack searchCallBack);
}
