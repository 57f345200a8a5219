package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that renames a file or folder and, on success, saves the renamed item locally.
 */
class ItemOperatorHelper$2 extends Job<BaseItem> {
    final ItemOperatorHelper helper;
    final boolean isFolder;

    ItemOperatorHelper$2(ItemOperatorHelper helper, JobDescription description,
            boolean isFolder) {
        super(description);
        this.helper = helper;
        this.isFolder = isFolder;
    }

    @Override
    public BaseItem execute(Bundle bundle) throws NetworkException {
        return this.renameItem(bundle);
    }

    public BaseItem renameItem(Bundle bundle) throws
            NetworkException {
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        String id = String.valueOf(bundle.getLong("FolderID"));
        String fileName = bundle.getString("fileName");
        DataTypes.ItemBundle response;
        if (this.isFolder) {
            response = NetworkManager
                    .getOrCreateInstance(this.helper.context).renameFolder(id,
                            fileName);
        } else {
            response = NetworkManager.getOrCreateInstance(this.helper.context)
                    .renameFile(id, fileName);
        }

        // Only a successful response is saved, so a failed rename leaves the local copy untouched.
        if ((response != null) && (response.success)) {
            FileFolderService.getInstance(this.helper.context)
            .saveItemQuietly(response.convertItem());
        }

        // A non-null response is converted and returned even when it is unsuccessful. Null is
        // returned only when no response arrived.
        return response == null ? null : response.convertItem();
    }
}
