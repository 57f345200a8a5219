package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.RecentUseService;

/**
 * Callback for clearing the recent list; it holds the presenter so it can reach its listener
 * fields.
 */
class RecentListEventPresenter$1 implements NetCallBack<DataTypes.SimpleResponse> {
   final RecentListEventPresenter presenter;
   
    RecentListEventPresenter$1(RecentListEventPresenter presenter) {
        super();
        this.presenter = presenter;
    }
    
    @Override
    public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
        // The local store is cleared and the page notified only when the server confirms success;
        // a false flag does nothing.
        if(simpleResponse.success) {
            RecentUseService.getInstance(this.presenter.getPageContext()).clear();
            if(this.presenter.updatePage != null) {
                this.presenter.updatePage.onRecentListUpdated(null, true);
            }
        }
    }
    
    @Override
    public void onFailure(NetworkException networkException) {
        this.presenter.showError(networkException);
    }
}
