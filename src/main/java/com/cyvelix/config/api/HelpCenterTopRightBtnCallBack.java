// Replaces a missing part of the bundled help-desk SDK: a host-supplied action for the help center's top-right button.
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * Replaces opening the feedback list.
 */
public interface HelpCenterTopRightBtnCallBack {

    /**
     * activity is the help-center screen whose top-right button was tapped.
     */
    void onTopRightBtnClick(Activity activity);
}
