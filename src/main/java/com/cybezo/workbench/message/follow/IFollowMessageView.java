/*
 * Receives a loaded page of follow child messages with its page number, and hides loading.
 */
package com.cybezo.workbench.message.follow;

import com.cybezo.model.DataTypes;
import com.cybezo.workbench.message.view.IChildMessageListView;

public interface IFollowMessageView extends IChildMessageListView {
    public void onFollowListLoaded(DataTypes.FollowChildListResponse response, int page);

    public void hideLoading();
}
