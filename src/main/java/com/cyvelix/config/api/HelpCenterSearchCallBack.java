// Replaces a missing part of the bundled help-desk SDK: the search entry a host-supplied search view calls.
package com.cyvelix.config.api;

/**
 * Runs a keyword search on the help-center screen it was handed from.
 */
public interface HelpCenterSearchCallBack {

    /**
     * The host calls this for each keyword its search view submits.
     */
    void search(String keyword);
}
