// Replaces a missing part of the bundled help-desk SDK: callback of every HttpRequestManager call.
package com.cyvelix.internet;

/**
 * onStart runs on the caller's thread before the request is queued; onSuccess (the response body)
 * and onFailure (an error text) run on the network thread.
 */
public interface HttpRequestCallBack {

    void onStart();

    /**
     * This runs off the main thread, so post to it before touching views.
     */
    void onSuccess(String result);

    void onFailure(String errorMessage);
}
