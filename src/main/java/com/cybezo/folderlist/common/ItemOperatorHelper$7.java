package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.item.JSONItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that creates a document in folder_id with the given name and type value.
 */
class ItemOperatorHelper$7 extends Job<JSONItem> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$7(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public JSONItem execute(
            Bundle bundle) throws NetworkException {
        return this.createYiqixieItem(bundle);
    }

    public JSONItem createYiqixieItem(
            Bundle bundle) throws NetworkException {
        long folder_id = bundle.getLong("FolderID");
        // The "type" key holds the value the caller passed as folderName. It is forwarded
        // unchanged as the second argument.
        String folderName = bundle.getString("type");
        String fileName = bundle.getString("fileName");
        JSONItem response = NetworkManager
                .getOrCreateInstance(this.helper.context)
                .createYiqixieDocument(folder_id, folderName, fileName);
        return response;
    }
}
