// Replaces a missing part of the bundled help-desk SDK: requests of the chat screen.
package com.cyvelix.internet.request;

/**
 * Loads the chat user of the registered identity.
 */
public interface ZaldaRixActivityPresenter {

    /**
     * Takes no identity argument, because the request is posted with no parameters.
     */
    void loadUser(boolean showDialog, String message);
}
