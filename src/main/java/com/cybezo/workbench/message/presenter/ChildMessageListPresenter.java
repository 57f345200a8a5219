package com.cybezo.workbench.message.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.IChildMessageListView;

/**
 * Base of the presenters of one message's child messages (collab invitations, follow feed):
 * marks children read, marks all of a parent read, deletes children. Subclasses name their
 * message kind, which the server needs for the child ids.
 */
public abstract class ChildMessageListPresenter extends BaseEventPresenter {
    IChildMessageListView view;

    public ChildMessageListPresenter(BasePageInterface page, IChildMessageListView view) {
        super(page);
        this.view = view;
    }

    public abstract MessageType getMessageType();

    public void markAsRead(final long... messageIds) {
        NetEngine.post().withParams(MessageApi.markChildMessagesReadByIds(getMessageType(), messageIds))
                .request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    view.markAsRead(messageIds);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
            }
        });
    }

    /**
     * Marks every child of the parent message read on the server; the view then marks its rows
     * in refresh().
     */
    public void markAllAsRead(long parentMessageId) {
        NetEngine.post().withParams(MessageApi.markChildMessagesRead(parentMessageId))
                .request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
            }
        });
    }

    public void deleteMessages(final long... messageIds) {
        NetEngine.post().withParams(MessageApi.deleteChildMessages(getMessageType(), messageIds))
                .request(DataTypes.SimpleResponse.class).request(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    view.deleteMessages(messageIds);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
            }
        });
    }

    /**
     * menuText is the label of the row's menu entry: "mark as read" or "delete".
     */
    public void handleMenuAction(long messageId, String menuText) {
        if (getText(R.string.mark_as_read).equals(menuText)) {
            markAsRead(messageId);
        } else if (getText(R.string.delete).equals(menuText)) {
            deleteMessages(messageId);
        }
    }
}
