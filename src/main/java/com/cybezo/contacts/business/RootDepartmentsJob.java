/*
 * Loads the user's root department as a TaskBuilder task. process fetches it and refreshes the
 * stored department counts, and onResult passes its departments to the callback. The department
 * tree is flattened with getTreeList before refreshCounts, so every node in it is refreshed.
 * Errors reach callback.onError through RootBundleErrorHandler.
 */
package com.cybezo.contacts.business;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.contacts.business.ContactOperatorHelper.OperatorCallBack;
import com.cybezo.model.DataTypes.UserRootDepartmentBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.taskpoll.BaseProcessable;

import java.util.ArrayList;
import java.util.List;

final class RootDepartmentsJob extends BaseProcessable {
    final Context context;
    final OperatorCallBack callback;

    RootDepartmentsJob(Context context, OperatorCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object process(Bundle toProcessBundle) {
        return loadRootBundle(toProcessBundle);
    }

    protected void deliverRootBundle(UserRootDepartmentBundle bundle) {
        // A null bundle reaches no callback at all, unlike the user departments path, which
        // reports null.
        if (bundle != null) {
            callback.onResult(bundle.departments);
        }
    }

    @Override
    protected void onResult(Object result) {
        deliverRootBundle((UserRootDepartmentBundle) result);
    }

    protected UserRootDepartmentBundle loadRootBundle(Bundle toProcessBundle) {
        UserRootDepartmentBundle bundle =
                NetworkManager.getOrCreateInstance(context).getUserRootDepartment(new RootBundleErrorHandler(this));
        if (bundle != null) {
            List<Department> departments = new ArrayList<>();
            // When the response has no departments, refreshCounts is still called, with an empty
            // list.
            if (bundle.departments != null) {
                departments.addAll(bundle.departments.getTreeList());
            }
            DepartmentService.getInstance(context).refreshCounts(departments);
        }
        return bundle;
    }
}
