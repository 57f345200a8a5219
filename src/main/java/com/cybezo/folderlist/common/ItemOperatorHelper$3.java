package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.ItemInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;

/**
 * Job that fetches item info from the server by the id under "FileID".
 */
class ItemOperatorHelper$3 extends Job<ItemInfo> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$3(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public ItemInfo execute(Bundle bundle) throws NetworkException {
        return this.getItem(bundle);
    }

    public ItemInfo getItem(Bundle bundle) throws NetworkException {
        long itemId = bundle.getLong("FileID");
        ItemInfo itemInfo = (ItemInfo) NetEngine.post()
                .withParams(FileFolderApi.getFileInfo(itemId)).request(ItemInfo.class).execute();
        // The item is saved locally before returning, so callers see the local copy already
        // updated.
        FileFolderService.getInstance(this.helper.context)
                .saveItemQuietly(itemInfo.convertItem());
        return itemInfo;
    }
}
