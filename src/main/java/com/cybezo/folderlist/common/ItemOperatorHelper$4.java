package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.Folder;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that fetches one folder's info by the id under "FolderID". The result is returned without
 * being saved locally.
 */
class ItemOperatorHelper$4 extends Job<Folder> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$4(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Folder execute(
            Bundle bundle) throws NetworkException {
        return this.getItem(bundle);
    }

    public Folder getItem(
            Bundle bundle) throws NetworkException {
        long id = bundle.getLong("FolderID");
        Folder folder = NetworkManager
                .getOrCreateInstance(this.helper.context).getFolderInfo(id);
        return folder;
    }
}
