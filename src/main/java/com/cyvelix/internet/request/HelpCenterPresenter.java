// Replaces a missing part of the bundled help-desk SDK: requests of the help-center home screen.
package com.cyvelix.internet.request;

/**
 * Loads the categories and searches the posts.
 */
public interface HelpCenterPresenter {

    void loadCategories(boolean showDialog, String message, int page, int pageSize);

    /**
     * Not paged: takes a search keyword instead of page and pageSize.
     */
    void loadCategoryPosts(boolean showDialog, String message, String keyword);
}
