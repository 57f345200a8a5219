package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job behind preMoveItems. It sends the encoded ids and the target folder and department to the
 * server's pre-move call.
 */
class ItemOperatorHelper$10 extends Job<Boolean> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$10(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Boolean execute(Bundle bundle) throws NetworkException {
        return this.preMoveItems(bundle);
    }

    public Boolean preMoveItems(Bundle bundle) throws NetworkException {
        DataTypes.SimpleResponse responce = NetworkManager
                .getOrCreateInstance(this.helper.context).preMoveItems(
                        bundle.getStringArray("ItemIDS"),
                        bundle.getLong("FolderID"),
                        bundle.getLong("department_id"));
        // A missing response counts as false instead of throwing.
        return Boolean.valueOf(responce == null ? false : responce
                .success);
    }
}
