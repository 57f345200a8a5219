// Replaces a missing part of the bundled help-desk SDK: requests of the article screen.
package com.cyvelix.internet.request;

/**
 * Loads one post.
 */
public interface HelpCenterTypeDetailsPresenter {

    /**
     * id is passed unchanged to HttpRequestManager.getByType.
     */
    void loadPost(boolean showDialog, String message, String id);
}
