package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;
import com.renvanix.TransportManagerNew;

import java.util.ArrayList;

/**
 * Deletes items on the server, then clears local state for them.
 */
class ItemOperatorHelper$1 extends Job<Boolean> {
    private ArrayList<BaseItem> items;
    final ItemOperatorHelper helper;

    ItemOperatorHelper$1(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Boolean execute(Bundle bundle) throws NetworkException {
        return this.deleteItems(bundle);
    }

    public Boolean deleteItems(Bundle bundle) throws NetworkException {
        this.items = ((ArrayList) bundle.getSerializable("ItemLists"));
        // Local cleanup runs only when the server confirms the delete. Otherwise nothing local
        // changes and false is returned.
        if (NetworkManager.getOrCreateInstance(this.helper.context)
                .deleteItems(this.helper.buildItemIds(this.items))) {
            ArrayList<Long> ids = new ArrayList<>();
            BaseItem entity;
            for (Object element : this.items) {
                entity = ((BaseItem) element);
                ids.add(entity.id);
                // Cancels any pending download of each deleted file id.
                TransportManagerNew.getInstance(this.helper.context).cancelDownloadByFileId(
                        entity.id);
                if (entity.isFolder()) {
                    FileFolderService.getInstance(this.helper.context)
                            .hasFolder(entity.id);
                } else {
                    FileFolderService.getInstance(this.helper.context)
                            .hasFile(entity.id);
                }
            }

            // Offline records for all deleted ids are removed in one call after the loop.
            OfflineService.getInstance(this.helper.context).deleteByIds(ids);
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }
    }
}
