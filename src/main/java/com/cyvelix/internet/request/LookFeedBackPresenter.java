// Replaces a missing part of the bundled help-desk SDK: requests of the feedback list screen.
package com.cyvelix.internet.request;

/**
 * Loads a page of the user's tickets.
 */
public interface LookFeedBackPresenter {

    /**
     * page and pageSize go unchanged to HttpRequestManager.getPagedListRx.
     */
    void loadRequests(boolean showDialog, String message, int page, int pageSize);
}
