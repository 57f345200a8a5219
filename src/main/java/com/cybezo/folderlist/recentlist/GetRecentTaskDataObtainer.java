/*
 * Loads the recent-item list for a page, either from the network or from the local recent-use
 * store, capped at a count limit. loadFromNetwork fetches up to the limit, saves the response into
 * the store and returns the parsed list. loadFromLibrary reads up to the limit from the same
 * store, so cached data matches what the last fetch saved.
 */
package com.cybezo.folderlist.recentlist;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.RecentItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.RecentUseService;

import java.util.ArrayList;
import java.util.List;

public abstract class GetRecentTaskDataObtainer extends TaskDataObtainer {
    /**
     * The initializer value is always replaced by the constructor argument.
     */
    private int limit = 3;

    public GetRecentTaskDataObtainer(BasePageInterface pageInterface, int limit) {
        super(pageInterface);
        this.limit = limit;
    }


    public List<RecentItem> fetchRecentList() {
        Context context = pageInterface.getContext();
        ArrayList<RecentItem> recentItems = new ArrayList<>();
        try {
            DataTypes.RecentItemResponse response = NetworkManager.getOrCreateInstance(context).getRecentItems(limit);
            // The second argument is true whenever the limit differs from 3.
            RecentUseService.getInstance(context).save(response.items, limit != 3);
            recentItems = response.getRecentList();
        } catch (NetworkException e) {
            onNetworkError(e);
        }
        return recentItems;
    }


    public List<RecentItem> loadCachedRecentList() {
        return RecentUseService.getInstance(pageInterface.getContext()).getRecent(limit);
    }

    @Override
    public Object loadFromNetwork() {
        return fetchRecentList();
    }

    @Override
    public Object loadFromLibrary() {
        return loadCachedRecentList();
    }
}
