/*
 * Implements TaskDataObtainer's network and library loads for a department's
 * DepartmentContactsBundle. The network load runs ContactOperatorHelper.loadContacts for the
 * department from getDepartment and returns whatever bundle its callback delivered. The library
 * load returns getCachedBundle, which this class leaves as null. Errors reported by the load are
 * passed on to the page's handleNetworkError.
 */
package com.cybezo.contacts.processor;

import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.network.NetworkException;

public abstract class DepartmentContactObtainer extends TaskDataObtainer<DepartmentContactsBundle>
        implements DepartmentGetInterface {

    public DepartmentContactObtainer(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    /**
     * Returns null here, so loadFromLibrary yields no cached data unless a subclass overrides
     * this.
     */
    public DepartmentContactsBundle getCachedBundle() {
        return null;
    }

    @Override
    public void onNetworkError(NetworkException e) {
        if (pageInterface != null)
            pageInterface.handleNetworkError(e);
    }

    public DepartmentContactsBundle fetchBundle() {
        // The one-element array is a mutable holder, because the anonymous callback can only
        // capture effectively final locals. A bundle is returned only if onResult runs before
        // loadContacts returns; otherwise re[0] is still null. pageInterface is dereferenced
        // directly, so this needs a non-null page.
        final DepartmentContactsBundle[] re = new DepartmentContactsBundle[1];

        ContactOperatorHelper.loadContacts(pageInterface.getContext(), getDepartment(), true, new
                ContactOperatorHelper.OperatorCallBack<DepartmentContactsBundle>() {
                    @Override
                    public void onError(NetworkException e) {
                        onNetworkError(e);
                    }

                    @Override
                    public boolean isAttached() {
                        return true;
                    }

                    @Override
                    public boolean onResult(DepartmentContactsBundle bundle) {
                        re[0] = bundle;
                        return false;
                    }
                });

        return re[0];
    }

    @Override
    public DepartmentContactsBundle loadFromNetwork() {
        return fetchBundle();
    }

    @Override
    public DepartmentContactsBundle loadFromLibrary() {
        return getCachedBundle();
    }
}
