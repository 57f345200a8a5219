// Replaces a missing part of the bundled help-desk SDK: results of OrderAttributeContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.UserField;

import java.util.List;

/**
 * Called on the network thread.
 */
public interface OrderAttributeResponseAPI {

    void onLoadError();

    /**
     * userFields is empty, never null, when code carries a server error.
     */
    void onAttributesResult(int code, String message, List<UserField> userFields);
}
