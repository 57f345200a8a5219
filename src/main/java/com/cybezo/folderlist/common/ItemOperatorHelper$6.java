package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.Folder;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that creates a folder in the department stored as "department_id".
 */
class ItemOperatorHelper$6 extends Job<Folder> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$6(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Folder execute(
            Bundle bundle) throws NetworkException {
        return this.createDepartmentFolder(bundle);
    }

    public Folder createDepartmentFolder(
            Bundle bundle) throws NetworkException {
        long department_id = bundle.getLong("department_id");
        String fileName = bundle.getString("fileName");
        // The parent folder is passed as 0 here. The location comes only from department_id, and
        // the final argument is always null.
        Folder response = NetworkManager
                .getOrCreateInstance(this.helper.context).createFolder(0L,
                        department_id, fileName, (String) null);
        return response;
    }
}
