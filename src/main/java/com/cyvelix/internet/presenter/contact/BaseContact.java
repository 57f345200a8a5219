// Replaces a missing part of the bundled help-desk SDK: base of the SDK presenters.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

/**
 * Holds the context the requests run with and the last error code and message a response gave.
 */
public class BaseContact {

    protected Context context;
    /**
     * Both start as 0 and null. Subclasses and their nested callbacks overwrite them on every
     * reply.
     */
    int errorCode;
    String errorMessage;

    public BaseContact(Context context) {
        this.context = context;
    }
}
