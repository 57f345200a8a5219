// Replaces a missing part of the bundled help-desk SDK: results of HelpCenterContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * Called on the network thread.
 */
public interface HelpCenterResponseAPI {

    /**
     * Takes no argument, so a failed category load and a failed post search look the same.
     */
    void onLoadError();

    void onCategoriesLoaded(int code, String message, int nextPage, List<HelpCenterItem> categories);

    void onPostsLoaded(int code, String message, int nextPage, List<HelpCenterItem> posts);
}
