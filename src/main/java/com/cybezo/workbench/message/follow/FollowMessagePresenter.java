/*
 * Handles the follow category of child messages: it opens the followed item when an entry is
 * tapped, and it fetches pages of follow child messages for the view. A tap marks the message read
 * first. It then routes files to the item feed list and folders to a folder browser on its feed
 * tab. Page loads go through NetEngine, and results reach the view together with the requested
 * page number.
 */
package com.cybezo.workbench.message.follow;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.message.presenter.ChildMessageListPresenter;

public class FollowMessagePresenter extends ChildMessageListPresenter {

    /**
     * Kept as the follow-specific view type so that loadPage can call onFollowListLoaded and
     * hideLoading.
     */
    IFollowMessageView view;

    public FollowMessagePresenter(BasePageInterface page, IFollowMessageView view) {
        super(page, view);
        this.view = view;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.follow;
    }

    public void onItemClicked(Message.FollowItemBundle followItemBundle) {
        // A bundle without an item is ignored and is not marked read.
        if (followItemBundle == null || followItemBundle.item == null) {
            return;
        }
        // The message is marked read before conversion, so an item that is neither a file nor a
        // folder is marked read but nothing opens.
        markAsRead(followItemBundle.id);
        BaseItem item = followItemBundle.item.convertItem();
        if (item instanceof FileItem) {
            CybezoRedirector.openItemFeedList(getPage().getBaseActivity(), item, false, true);
        } else if (item instanceof FolderItem) {
            CybezoRedirector.openSimpleFolderBrowser(getPageContext(), new SpaceLocation((FolderItem) item), FolderDetailFragment.TAG.feed.name());
        }

    }

    /**
     * Asks for the given page; the page is also passed back to the view with the result.
     */
    public void loadPage(Message message, final int page) {
        NetEngine.get().withParams(MessageApi.getChildMessages(message.getId(), null, page)).request(DataTypes.FollowChildListResponse.class)
                .setGson(JSON.createGsonBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create()).request(new NetCallBack<DataTypes.FollowChildListResponse>() {
            @Override
            public void onSuccess(DataTypes.FollowChildListResponse response) {
                // Loading is hidden even when the response is null or unsuccessful; such a
                // response is then dropped silently.
                view.hideLoading();
                if (response == null || !response.success) {
                    return;
                }
                view.onFollowListLoaded(response, page);
            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
            }
        });
    }

}
