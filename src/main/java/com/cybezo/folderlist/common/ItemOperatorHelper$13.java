package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that fetches one file's version list. The item comes from the constructor, so the Bundle
 * given to execute is never read and may be null.
 */
class ItemOperatorHelper$13 extends
        Job<DataTypes.FileVersionBundle> {
    final ItemOperatorHelper helper;
    final BaseItem baseItem;

    ItemOperatorHelper$13(ItemOperatorHelper helper, JobDescription description,
            BaseItem baseItem) {
        super(description);
        this.helper = helper;
        this.baseItem = baseItem;
    }

    @Override
    public DataTypes.FileVersionBundle execute(
            Bundle bundle) throws NetworkException {
        return this.fetchFileVersions(bundle);
    }

    public DataTypes.FileVersionBundle fetchFileVersions(
            Bundle bundle) throws NetworkException {
        return NetworkManager.getOrCreateInstance(this.helper.context)
                .getFileVersions(this.baseItem.id);
    }
}
