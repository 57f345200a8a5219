/*
 * Presenter that follows or unfollows a file or folder through ItemOperatorHelper and keeps the
 * local copy in step. Each request first logs an analytics event, then passes a static callback
 * holding the presenter, the item and the context. When the server answers true, the callback
 * writes the new follow flag to FileFolderService, choosing the file or folder setter by item
 * kind. It then updates the item itself, notifies the optional view and shows a toast. Network
 * failures go to the presenter's error display.
 */
package com.cybezo.folderlist.subscribe;

import android.content.Context;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;

public class SubscribePresenter extends BaseEventPresenter {

    /**
     * Optional listener. When null, local data and the toast still update, but no view is told.
     */
    ISubscribeView subscribeView;

    public SubscribePresenter(BasePageInterface pageInterface) {
        super(pageInterface);
    }


    /**
     * The context is passed in rather than taken from the page, and the callback keeps it for the
     * database write and the toast.
     */
    public void subscribe(final Context context, final BaseItem item) {
        AnalysisManager.trackEvent(context, EventType.Send_Request_fllow);
        ItemOperatorHelper.getInstance(context).followItem(item, new FollowCallback(this, item, context));
    }

    public void setSubscribeView(ISubscribeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    /**
     * Maps a menu label to an action by comparing it with the localized subscribe and unsubscribe
     * strings. For example, text equal to R.string.unSubscribe starts an unfollow and returns
     * true. Any other text returns false, so the caller can handle it.
     */
    public boolean handleSubscribeAction(BaseItem item, String text) {
        if (getText(R.string.subscribe).equals(text)) {
            subscribe(getPageContext(), item);
            return true;
        } else if (getText(R.string.unSubscribe).equals(text)) {
            unsubscribe(getPageContext(), item);
            return true;
        } else {
            return false;
        }
    }

    public void unsubscribe(final Context context, final BaseItem item) {
        AnalysisManager.trackEvent(context, EventType.Send_Request_unFllow);
        ItemOperatorHelper.getInstance(context).unfollowItem(item, new UnfollowCallback(this, item, context));
    }

    /**
     * Applies a successful follow in this order: storage, then the item, then the view.
     */
    static class FollowCallback implements NetCallBack<Boolean> {
       final SubscribePresenter presenter;
       final BaseItem item;
       final Context context;

        FollowCallback(SubscribePresenter presenter, BaseItem item, Context context) {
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
            // A false answer is neither an error nor a success: nothing is stored, shown or
            // reported.
            if(aBoolean) {
                // Files and folders keep their follow flag through different setters, so the item
                // kind picks which one is called.
                if(!item.isFolder()) {
                    FileFolderService.getInstance(this.context).setFollow(this.item.getItemId(), aBoolean.booleanValue());
                }
                else {
                    FileFolderService.getInstance(this.context).setFolderFollow(this.item.getItemId(), aBoolean.booleanValue());
                }
                // The item is updated before the view is called, so the view sees the new state on
                // the item it receives.
                this.item.set_follow(true);
                if(this.presenter.subscribeView != null) {
                    this.presenter.subscribeView.onSubscribeChanged(this.item, true);
                }
                String text = this.presenter.getText(R.string.subscribe_success);
                MessageBoxFactory.showToast(this.context, text);
            }
        }
    }

    /**
     * Mirrors FollowCallback, but writes false to storage, the item and the view.
     */
    static class UnfollowCallback implements NetCallBack<Boolean> {
       final SubscribePresenter presenter;
       final BaseItem item;
       final Context context;

        UnfollowCallback(SubscribePresenter presenter, BaseItem item, Context context) {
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
            // As with following, a false answer leaves everything unchanged and shows no error.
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
}
