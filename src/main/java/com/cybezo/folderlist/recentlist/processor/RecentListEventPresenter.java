package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetEngine;

/**
 * Listeners are optional; each callback checks for null before calling them.
 */
public class RecentListEventPresenter extends BaseEventPresenter {
    IRecentListUpdatePage updatePage;
    IMarkasRecent markAsRecentListener;

    public RecentListEventPresenter(BasePageInterface basePageInterface) {
        super(basePageInterface);
    }

    // Clears the recent items on the server, then the local copy
    public void loadRecentList() {
        NetEngine.post().withParams(RecentItemApi.clearRecentItems()).request(DataTypes.SimpleResponse.class).request(new RecentListEventPresenter$1(this));
    }

    public void setMarkAsRecentListener(IMarkasRecent listener) {
        markAsRecentListener = listener;
    }

    public void setRecentListUpdatePage(IRecentListUpdatePage page) {
        updatePage = page;
    }

    /**
     * The item is kept in the callback so that listeners get back the same instance that was
     * passed in.
     */
    public void markAsRecent(final FileItem fileItem) {
        NetEngine.post().withParams(RecentItemApi.markAsUsed(fileItem.id, fileItem.type)).request(DataTypes.SimpleResponse.class)
                .request(new RecentListEventPresenter$2(this, fileItem));
    }
}
