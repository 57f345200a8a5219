/*
 * Runs a contacts Job as a TaskBuilder task: process computes the job, and onResult passes the
 * resulting bundle to the callback, null included. The casts expect the job to return a
 * DepartmentContactsBundle, as DepartmentContactsJob does.
 */
package com.cybezo.contacts.business;

import android.os.Bundle;

import com.cybezo.contacts.business.ContactOperatorHelper.OperatorCallBack;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.taskpoll.BaseProcessable;

final class DepartmentContactsDelivery extends BaseProcessable {
    final Job job;
    final OperatorCallBack callback;

    DepartmentContactsDelivery(Job job, OperatorCallBack callback) {
        this.job = job;
        this.callback = callback;
    }

    @Override
    protected Object process(Bundle toProcessBundle) {
        return loadContactsBundle(toProcessBundle);
    }

    protected void deliverContacts(DepartmentContactsBundle contactsBundle) {
        callback.onResult(contactsBundle);
    }

    @Override
    protected void onResult(Object result) {
        deliverContacts((DepartmentContactsBundle) result);
    }

    protected DepartmentContactsBundle loadContactsBundle(Bundle toProcessBundle) {
        return (DepartmentContactsBundle) job.compute();
    }
}
