// Replaces a missing part of the bundled help-desk SDK: result callback of the SDK presenters (HttpSubscriber).
package com.cyvelix.internet.api;

/**
 * The response body, or the failure text.
 */
public interface HttpResultCallBack {

    /**
     * result is the raw response body. Every contact parses it as a single JSON object.
     */
    void onSuccess(String result);

    void onFailure(String message);
}
