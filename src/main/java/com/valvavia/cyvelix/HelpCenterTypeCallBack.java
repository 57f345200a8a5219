// Replaces a missing part of the bundled help-desk SDK: search entry of the forum list for a host search view.
package com.valvavia.cyvelix;

import com.cyvelix.config.api.HelpCenterSearchCallBack;

/**
 * Runs the keyword search of a HelpCenterTypeActivity.
 */
class HelpCenterTypeCallBack implements HelpCenterSearchCallBack {
    private final HelpCenterTypeActivity activity;

    HelpCenterTypeCallBack(HelpCenterTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search(String keyword) {
        // The keyword is passed on unchanged, with no trimming or empty check here.
        activity.searchKeyword(keyword);
    }
}
