// Replaces a missing part of the bundled help-desk SDK: requests of the forum list screen.
package com.cyvelix.internet.request;

/**
 * Loads all forums, the posts of one category, or searches the posts.
 */
public interface HelpCenterTypePresenter {

    void loadForums(boolean showDialog, String message, int page, int pageSize);

    /**
     * keyword is search text. Unlike the other two loads, this one is not paged.
     */
    void loadForumDetail(boolean showDialog, String message, String keyword);

    void loadForumPosts(boolean showDialog, String message, String id, int page, int pageSize);
}
