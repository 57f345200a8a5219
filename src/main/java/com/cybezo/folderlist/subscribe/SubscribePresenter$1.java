package com.cybezo.folderlist.subscribe;

import android.content.Context;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;

/**
 * Follow callback: updates the local store, the item and the view, then shows a toast, but only
 * when the server returns true.
 */
class SubscribePresenter$1 implements NetCallBack<Boolean> {
   final SubscribePresenter presenter;
   final BaseItem item;
   final Context context;
   
    SubscribePresenter$1(SubscribePresenter presenter, BaseItem item, Context context) {
        super();
        this.presenter = presenter;
        this.item = item;
        this.context = context;
    }
    
    @Override
    public void onFailure(NetworkException networkException) {
        this.presenter.showError(networkException);
    }
    
    @Override
    public void onSuccess(Boolean aBoolean) {
        // A false result does nothing at all: no store change, no view update, no toast.
        if(aBoolean) {
            // Files and folders keep their follow flag through separate store calls.
            if(!item.isFolder()) {
                FileFolderService.getInstance(this.context).setFollow(this.item.getItemId(), aBoolean.booleanValue());
            }
            else {
                FileFolderService.getInstance(this.context).setFolderFollow(this.item.getItemId(), aBoolean.booleanValue());
            }
            this.item.set_follow(true);
            if(this.presenter.subscribeView != null) {
                this.presenter.subscribeView.onSubscribeChanged(this.item, true);
            }
            String text = this.presenter.getText(R.string.subscribe_success);
            MessageBoxFactory.showToast(this.context, text);
        }
    }
}
