// Replaces a missing part of the bundled help-desk SDK: results of HelpCenterTypeContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * Called on the network thread.
 */
public interface HelpCenterTypeResponseAPI {

    /**
     * Takes no argument, so a failed forum load cannot be told from a failed post load.
     */
    void onLoadError();

    void onForumsLoaded(int code, String message, int nextPage, List<HelpCenterItem> forums);

    void onPostsLoaded(int code, String message, int nextPage, List<HelpCenterItem> posts);
}
