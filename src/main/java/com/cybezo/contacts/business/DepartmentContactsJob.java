/*
 * Fetches the users of one department, optionally with its sub-departments, stores them through
 * ContactService and returns the response bundle. Network errors go through
 * DepartmentContactsErrorHandler to callback.onError, apart from the returned value.
 */
package com.cybezo.contacts.business;

import android.content.Context;

import com.cybezo.contacts.business.ContactOperatorHelper.OperatorCallBack;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.ContactService;

final class DepartmentContactsJob extends Job {
    final Context context;
    final Department department;
    final boolean includeSubDepartments;
    final OperatorCallBack callback;

    DepartmentContactsJob(Context context, Department department, boolean includeSubDepartments, OperatorCallBack callback) {
        this.context = context;
        this.department = department;
        this.includeSubDepartments = includeSubDepartments;
        this.callback = callback;
    }

    public DepartmentContactsBundle fetchContacts() {
        // department must not be null, since its id is read here.
        DepartmentContactsBundle contactsBundle = NetworkManager.getOrCreateInstance(context).getDepartmentUsers(department.getId(), includeSubDepartments, new DepartmentContactsErrorHandler(this));
        // The bundle may be null when the request failed. Users are stored only when success is set.
        if (contactsBundle != null && contactsBundle.success) {
            ContactService.getInstance(context).saveAll(contactsBundle.users);
        }
        return contactsBundle;
    }

    @Override
    public Object compute() {
        // ContactOperatorHelper runs this either directly or through DepartmentContactsDelivery.
        // Either way the request result is returned from this call to whichever thread invoked it.
        return fetchContacts();
    }
}
