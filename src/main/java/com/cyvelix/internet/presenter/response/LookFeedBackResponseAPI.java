// Replaces a missing part of the bundled help-desk SDK: results of LookFeedBackContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Requester;

import java.util.List;

/**
 * Called on the network thread.
 */
public interface LookFeedBackResponseAPI {

    void onLoadError();

    /**
     * After an error reply, nextPage is 0 and requests is empty, not null.
     */
    void onRequestsLoaded(int code, String message, int nextPage, List<Requester> requests);
}
