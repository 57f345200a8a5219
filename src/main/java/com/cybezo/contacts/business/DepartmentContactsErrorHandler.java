/*
 * Forwards a network error from a DepartmentContactsJob request to that job's callback through
 * onError, then returns true to the network layer.
 */
package com.cybezo.contacts.business;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

class DepartmentContactsErrorHandler implements ExceptionHandleCallBack {
    final DepartmentContactsJob owner;

    DepartmentContactsErrorHandler(DepartmentContactsJob owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleException(NetworkException error) {
        owner.callback.onError(error);
        return true;
    }
}
