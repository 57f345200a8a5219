package com.cybezo.folderlist.subscribe;

import android.content.Context;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;

/**
 * Follow and unfollow go through ItemOperatorHelper; the view is updated only after the server
 * confirms.
 */
public class SubscribePresenter extends BaseEventPresenter {

    ISubscribeView subscribeView;

    public SubscribePresenter(BasePageInterface pageInterface) {
        super(pageInterface);
    }


    public void subscribe(final Context context, final BaseItem item) {
        AnalysisManager.trackEvent(context, EventType.Send_Request_fllow);
        ItemOperatorHelper.getInstance(context).followItem(item, new SubscribePresenter$1(this, item, context));
    }

    public void setSubscribeView(ISubscribeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    /**
     * Matches the localized menu text, so the strings passed in must come from the same resources;
     * returns false for any other text so the caller can handle it.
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
        ItemOperatorHelper.getInstance(context).unfollowItem(item, new SubscribePresenter$2(this, item, context));
    }

}
