package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job behind moveItems. It moves items on the server and saves the returned items locally.
 */
class ItemOperatorHelper$11 extends
        Job<DataTypes.ItemMoveResponse> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$11(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public DataTypes.ItemMoveResponse execute(
            Bundle bundle) throws NetworkException {
        return this.moveItemsAndSync(bundle);
    }

    public DataTypes.ItemMoveResponse moveItemsAndSync(
            Bundle bundle) throws NetworkException {
        DataTypes.ItemMoveResponse responce = NetworkManager
                .getOrCreateInstance(this.helper.context).moveItems(
                        bundle.getStringArray("ItemIDS"),
                        bundle.getLong("FolderID"),
                        bundle.getLong("department_id"));
        // When the server omits the item list, nothing is saved, but the response is still
        // returned.
        if (responce.files_and_folders != null) {
            FileFolderService.getInstance(this.helper.context)
            .saveJsonItems(responce.files_and_folders);
        }

        return responce;
    }
}
