/*
 * Presenter that sends recent-item requests through NetEngine and reports the results to two
 * optional listeners set by the page. One request clears the server's recent items. On a success
 * response it empties the local RecentUseService store and tells the update page. The other
 * request marks a file as used and reports success or failure to the mark listener. Each request
 * gets a static callback that holds the presenter, and for marking also the item. Results are
 * routed through whatever listener fields the presenter holds when the response arrives.
 */
package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.RecentUseService;

public class RecentListEventPresenter extends BaseEventPresenter {
    /**
     * Optional. When null, a completed clear still empties local storage, but no page is told.
     */
    IRecentListUpdatePage updatePage;
    /**
     * Optional. When null, mark-as-recent results are dropped, failures included.
     */
    IMarkasRecent markAsRecentListener;

    public RecentListEventPresenter(BasePageInterface basePageInterface) {
        super(basePageInterface);
    }

    // Clears the recent items on the server, then the local copy
    public void loadRecentList() {
        NetEngine.post().withParams(RecentItemApi.clearRecentItems()).request(DataTypes.SimpleResponse.class).request(new ClearRecentCallback(this));
    }

    public void setMarkAsRecentListener(IMarkasRecent listener) {
        markAsRecentListener = listener;
    }

    public void setRecentListUpdatePage(IRecentListUpdatePage page) {
        updatePage = page;
    }

    /**
     * Sends the file's id and type to be recorded as used. The same item is handed back to the
     * listener, so the caller can tell which request finished.
     */
    public void markAsRecent(final FileItem fileItem) {
        NetEngine.post().withParams(RecentItemApi.markAsUsed(fileItem.id, fileItem.type)).request(DataTypes.SimpleResponse.class)
                .request(new MarkAsRecentCallback(this, fileItem));
    }

    /**
     * Handles the clear response. It reads updatePage from the presenter only when the response
     * arrives, so a page set after the request started still gets the update.
     */
    static class ClearRecentCallback implements NetCallBack<DataTypes.SimpleResponse> {
       final RecentListEventPresenter presenter;

        ClearRecentCallback(RecentListEventPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
            // A response without success changes nothing: local data is kept and no error is
            // shown.
            if(simpleResponse.success) {
                // Local records are cleared only after the server has confirmed the clear.
                RecentUseService.getInstance(this.presenter.getPageContext()).clear();
                if(this.presenter.updatePage != null) {
                    // No list is passed after a clear; isForce true marks this update as forced.
                    this.presenter.updatePage.onRecentListUpdated(null, true);
                }
            }
        }

        @Override
        public void onFailure(NetworkException networkException) {
            this.presenter.showError(networkException);
        }
    }

    /**
     * Reports a mark-as-recent result. Unlike clearing, a failure goes to the listener, not to the
     * presenter's error display.
     */
    static class MarkAsRecentCallback implements NetCallBack<DataTypes.SimpleResponse> {
       final RecentListEventPresenter presenter;
       final FileItem fileItem;

        MarkAsRecentCallback(RecentListEventPresenter presenter, FileItem fileItem) {
            super();
            this.presenter = presenter;
            this.fileItem = fileItem;
        }

        @Override
        public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
            // A response without success reports neither success nor failure.
            if(simpleResponse.success && this.presenter.markAsRecentListener != null) {
                this.presenter.markAsRecentListener.onMarkAsRecentSucceeded(this.fileItem);
            }
        }

        @Override
        public void onFailure(NetworkException networkException) {
            if(this.presenter.markAsRecentListener != null) {
                this.presenter.markAsRecentListener.onMarkAsRecentFailed(this.fileItem, networkException);
            }
        }
    }
}
