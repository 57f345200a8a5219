// Replaces a missing part of the bundled help-desk SDK: requests of the post list screen.
package com.cyvelix.internet.request;

/**
 * Loads all posts or those of one forum, or searches the posts.
 */
public interface HelpCenterTypeChildPresenter {

    void loadPosts(boolean showDialog, String message, int page, int pageSize);

    /**
     * A keyword search. Unlike the other two loads, it takes no page or page size.
     */
    void loadPostsByType(boolean showDialog, String message, String keyword);

    void loadPostsByTypePage(boolean showDialog, String message, String id, int page, int pageSize);
}
