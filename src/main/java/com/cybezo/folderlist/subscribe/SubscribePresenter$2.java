package com.cybezo.folderlist.subscribe;

import android.content.Context;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;

/**
 * Unfollow callback: aBoolean is the success flag, not the new follow state.
 */
class SubscribePresenter$2 implements NetCallBack<Boolean> {
   final SubscribePresenter presenter;
   final BaseItem item;
   final Context context;
   
    SubscribePresenter$2(SubscribePresenter presenter, BaseItem item, Context context) {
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
        if(aBoolean) {
            if(!item.isFolder()) {
                FileFolderService.getInstance(this.context).setFollow(this.item.getItemId(), false);
            }
            else {
                FileFolderService.getInstance(this.context).setFolderFollow(this.item.getItemId(), false);
            }
            this.item.set_follow(false);
            if(this.presenter.subscribeView != null) {
                this.presenter.subscribeView.onSubscribeChanged(this.item, false);
            }
            String text = this.presenter.getText(R.string.unsubscribe_success);
            MessageBoxFactory.showToast(this.context, text);
        }
    }
}
