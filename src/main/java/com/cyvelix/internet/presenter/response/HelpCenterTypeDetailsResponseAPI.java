// Replaces a missing part of the bundled help-desk SDK: results of HelpCenterTypeDetailsContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Post;

/**
 * Called on the network thread.
 */
public interface HelpCenterTypeDetailsResponseAPI {

    void onLoadError();

    /**
     * post is null whenever code is nonzero.
     */
    void onPostLoaded(int code, String message, Post post);
}
