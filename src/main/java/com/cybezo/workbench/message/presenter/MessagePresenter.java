package com.cybezo.workbench.message.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageView;

/**
 * Marks one message read or deletes it on the server, then tells the view and the unread count.
 * Used by the message list, the message search and the message detail pages.
 */
public class MessagePresenter extends BaseEventPresenter {
    IMessageView view;

    public MessagePresenter(BasePageInterface page, IMessageView view) {
        super(page);
        this.view = view;
    }

    /**
     * A message without unread children is left alone.
     */
    public void markAsRead(final IMessageBean message) {
        if (message == null || message.getUnReadCount() <= 0) {
            return;
        }
        NetEngine.post().withParams(MessageApi.markRead(message.getMessageId())).request(DataTypes.SimpleResponse.class)
                .request(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        if (response != null && response.success) {
                            int unread = message.getUnReadCount();
                            message.setUnReadCount(0);
                            MessageUnReadManager.getInstance().increaseUnReadCount(-unread);
                            view.onMessageUpdated(message);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        showError(e);
                    }
                });
    }

    public void deleteMessage(final IMessageBean message) {
        NetEngine.post().withParams(MessageApi.deleteMessages(message.getMessageId())).request(DataTypes.SimpleResponse.class)
                .request(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        if (response != null && response.success) {
                            MessageUnReadManager.getInstance().increaseUnReadCount(-message.getUnReadCount());
                            view.onMessageRemoved(message);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        showError(e);
                    }
                });
    }

    /**
     * menuText is the label of the swipe or bottom menu entry: "mark as read" or "delete".
     */
    public void handleMenuAction(IMessageBean message, String menuText) {
        if (getText(R.string.mark_as_read).equals(menuText)) {
            markAsRead(message);
        } else if (getText(R.string.delete).equals(menuText)) {
            deleteMessage(message);
        }
    }
}
