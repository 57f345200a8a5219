// Replaces a missing part of the bundled help-desk SDK: result callback of the public SDK calls (CYVELIXConfig, NetCloud).
package com.cyvelix.api;

/**
 * Result of an SDK call: the server's JSON text on success, an error text (often JSON) on failure.
 */
public interface CallBack {

    /**
     * Gets the raw JSON text, and the caller does the parsing.
     */
    void onSuccess(String result);

    void onFailure(String result);
}
