// Replaces a missing part of the bundled help-desk SDK: results of ZaldaRixActivityContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.IMUser;

/**
 * Called on the network thread.
 */
public interface ZaldaRixActivityResponseAPI {

    void onLoadError();

    /**
     * user is null when code is nonzero. Otherwise it has already been saved to SDKPreference.
     */
    void onUserLoaded(int code, String message, IMUser user);
}
