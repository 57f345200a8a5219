package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * Callback for marking one item as recent; it carries the item so listeners know which one
 * finished.
 */
class RecentListEventPresenter$2 implements NetCallBack<DataTypes.SimpleResponse> {
   final RecentListEventPresenter presenter;
   final FileItem fileItem;
   
    RecentListEventPresenter$2(RecentListEventPresenter presenter, FileItem fileItem) {
        super();
        this.presenter = presenter;
        this.fileItem = fileItem;
    }
    
    @Override
    public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
        // A response whose success flag is false calls no listener method, not even the failure
        // one.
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
