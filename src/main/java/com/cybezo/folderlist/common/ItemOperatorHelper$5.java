package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.Folder;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that creates a folder under the parent folder stored as "FolderID".
 */
class ItemOperatorHelper$5 extends Job<Folder> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$5(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Folder execute(
            Bundle bundle) throws NetworkException {
        return this.createPersonalFolder(bundle);
    }

    public Folder createPersonalFolder(
            Bundle bundle) throws NetworkException {
        long folder_id = bundle.getLong("FolderID");
        String fileName = bundle.getString("fileName");
        // The department is passed as 0 here. The location comes only from folder_id, and the
        // final argument is always null.
        Folder response = NetworkManager
                .getOrCreateInstance(this.helper.context).createFolder(folder_id,
                        0L, fileName, (String) null);
        return response;
    }
}
