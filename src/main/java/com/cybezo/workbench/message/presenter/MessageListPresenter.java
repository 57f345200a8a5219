package com.cybezo.workbench.message.presenter;

import android.app.Activity;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageListView;

/**
 * Loads the workbench message list, all kinds or one kind, and opens a message in the page of its
 * kind. The server's unread total comes with each first page and updates the unread count.
 */
public class MessageListPresenter extends MessagePresenter {
    IMessageListView view;

    public MessageListPresenter(BasePageInterface page, IMessageListView view) {
        super(page, view);
        this.view = view;
    }

    /**
     * Loads page 1, which the list shows (a refresh shows it again); removeOld goes on to
     * showMessages. showLoading reports a failure to the page; a background reload (a pushed
     * message) does not.
     */
    public void loadMessages(final MessageType type, final boolean removeOld, final boolean showLoading) {
        NetEngine.get().withParams(MessageApi.getMessageList(type, 1)).request(DataTypes.MessageListResponse.class)
                .request(new NetCallBack<DataTypes.MessageListResponse>() {
                    @Override
                    public void onSuccess(DataTypes.MessageListResponse response) {
                        view.showEmptyState();
                        if (response == null || !response.success) {
                            return;
                        }
                        if (type == null || type == MessageType.all) {
                            MessageUnReadManager.getInstance().setUnReadCount(response.unread_message_count);
                        }
                        view.showMessages(type, removeOld, response.messages);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        view.showEmptyState();
                        if (showLoading) {
                            showError(e);
                        }
                    }
                });
    }

    /**
     * Collab and follow messages open their list of child messages, which marks them read there;
     * the other kinds open their page and are marked read here.
     */
    public void openMessage(Message message) {
        Activity activity = getPage().getBaseActivity();
        MessageType type;
        try {
            type = MessageType.valueOf(message.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (MessageType.comment.equals(type)) {
            CybezoRedirector.openFileCommentsForMessage(activity, message);
            markAsRead(message);
        } else if (MessageType.collab.equals(type)) {
            CybezoRedirector.openCollabMessageList(activity, message, true);
        } else if (MessageType.share_link.equals(type)) {
            CybezoRedirector.openShareInfo(activity, message);
            markAsRead(message);
        } else if (MessageType.review.equals(type)) {
            CybezoRedirector.openReviewComments(activity, message);
            markAsRead(message);
        } else if (MessageType.follow.equals(type)) {
            CybezoRedirector.openFollowMessageList(activity, message);
        }
    }

    /**
     * The title of the list header: the name of the filter in use.
     */
    public String getMenuTitle(MessageType type) {
        if (type == null) {
            return getText(R.string.menu_all_message);
        }
        switch (type) {
            case comment:
                return getText(R.string.menu_comment_message);
            case share_link:
                return getText(R.string.menu_share_message);
            case review:
                return getText(R.string.menu_review_message);
            case follow:
                return getText(R.string.menu_follow_message);
            case collab:
                return getText(R.string.menu_collab_message);
            default:
                return getText(R.string.menu_all_message);
        }
    }
}
