package com.cybezo.folderlist.offline;

import com.cybezo.model.item.LocalItem;

import java.util.List;

/**
 * The offline file list: shows the loaded offline items and ends the loading state.
 */
public interface IOfflineListView extends IOfflineEventView {

    /**
     * The whole list as read from the OFFLINE table.
     */
    void showItems(List<LocalItem> items);

    /**
     * OfflineDataObtainer calls this right after showItems.
     */
    void clearList();
}
