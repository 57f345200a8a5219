/*
 * Feeds a TaskDataObtainer with offline items read from the local OFFLINE table through
 * OfflineService, and hands the loaded list to the view.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.OfflineService;

import java.util.List;

/**
 * Loads the offline list from the local OFFLINE table; offline copies have no network source.
 */
public class OfflineDataObtainer extends TaskDataObtainer<List<LocalItem>> {
    private final IOfflineListView view;

    public OfflineDataObtainer(BasePageInterface page, IOfflineListView view) {
        super(page);
        this.view = view;
    }

    @Override
    public List<LocalItem> loadFromLibrary() {
        // Reads through the page's host context and returns all stored offline items in one list.
        return OfflineService.getInstance(getHostContext()).loadAllItems();
    }

    @Override
    public List<LocalItem> loadFromNetwork() {
        // There is no remote list to fetch, so this returns null.
        return null;
    }

    @Override
    public boolean shouldDeliver(boolean fromNetwork, List<LocalItem> result) {
        // Only the library result is delivered, so the null from loadFromNetwork is not passed on.
        return !fromNetwork;
    }

    @Override
    public void onDataLoaded(boolean fromNetwork, List<LocalItem> data) {
        view.showItems(data);
        view.clearList();
    }
}
