// Replaces a missing part of the bundled help-desk SDK: search entry of the post list for a host search view.
package com.valvavia.cyvelix;

import com.cyvelix.config.api.HelpCenterSearchCallBack;

/**
 * Runs the keyword search of a HelpCenterTypeChildActivity.
 */
class HelpCenterTypeChildCallBack implements HelpCenterSearchCallBack {
    private final HelpCenterTypeChildActivity activity;

    HelpCenterTypeChildCallBack(HelpCenterTypeChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search(String keyword) {
        // The keyword is passed on unchanged; this class adds no trimming or empty check of its
        // own.
        activity.searchKeyword(keyword);
    }
}
