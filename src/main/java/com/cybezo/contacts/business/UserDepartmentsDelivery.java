/*
 * Runs a user departments Job as a TaskBuilder task: process computes the job, and onResult
 * unwraps the response. The callback gets the departments list, or null when no response came
 * back, matching the inline path in ContactOperatorHelper.loadUserDepartments. The casts expect a
 * UserDepartmentsResponse, as UserDepartmentsJob returns.
 */
package com.cybezo.contacts.business;

import android.os.Bundle;

import com.cybezo.contacts.business.ContactOperatorHelper.OperatorCallBack;
import com.cybezo.model.DataTypes.UserDepartmentsResponse;
import com.cybezo.taskpoll.BaseProcessable;

final class UserDepartmentsDelivery extends BaseProcessable {
    final Job job;
    final OperatorCallBack callback;

    UserDepartmentsDelivery(Job job, OperatorCallBack callback) {
        this.job = job;
        this.callback = callback;
    }

    @Override
    protected Object process(Bundle toProcessBundle) {
        return loadDepartmentsBundle(toProcessBundle);
    }

    protected void deliverDepartments(UserDepartmentsResponse departmentsBundle) {
        if (departmentsBundle != null) {
            callback.onResult(departmentsBundle.departments);
        } else {
            callback.onResult(null);
        }
    }

    @Override
    protected void onResult(Object result) {
        deliverDepartments((UserDepartmentsResponse) result);
    }

    protected UserDepartmentsResponse loadDepartmentsBundle(Bundle toProcessBundle) {
        return (UserDepartmentsResponse) job.compute();
    }
}
