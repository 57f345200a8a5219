package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job behind copyItems. It sends the encoded ids and the target folder or department to the
 * server's copy call and returns the response without saving anything locally.
 */
class ItemOperatorHelper$9 extends Job<DataTypes.ItemMoveResponse> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$9(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public DataTypes.ItemMoveResponse execute(
            Bundle bundle) throws NetworkException {
        return this.moveItems(bundle);
    }

    public DataTypes.ItemMoveResponse moveItems(
            Bundle bundle) throws NetworkException {
        DataTypes.ItemMoveResponse responce = NetworkManager
                .getOrCreateInstance(this.helper.context)
                .copyItems(bundle.getStringArray("ItemIDS"),
                        bundle.getLong("FolderID"),
                        bundle.getLong("department_id"));
        return responce;
    }
}
