/*
 * Fetches the user's departments and stores them through DepartmentService before returning the
 * response. Errors reach callback.onError through UserDepartmentsErrorHandler.
 */
package com.cybezo.contacts.business;

import android.content.Context;

import com.cybezo.contacts.business.ContactOperatorHelper.OperatorCallBack;
import com.cybezo.model.DataTypes.UserDepartmentsResponse;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.DepartmentService;

final class UserDepartmentsJob extends Job {
    final Context context;
    final OperatorCallBack callback;

    UserDepartmentsJob(Context context, OperatorCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    public UserDepartmentsResponse fetchDepartments() {
        UserDepartmentsResponse departmentsBundle =
                NetworkManager.getOrCreateInstance(context).getUserDepartments(new UserDepartmentsErrorHandler(this));
        // Departments are saved whenever a response comes back; no success flag is checked here.
        if (departmentsBundle != null) {
            DepartmentService.getInstance(context).saveAll(departmentsBundle.departments);
        }
        return departmentsBundle;
    }

    @Override
    public Object compute() {
        return fetchDepartments();
    }
}
