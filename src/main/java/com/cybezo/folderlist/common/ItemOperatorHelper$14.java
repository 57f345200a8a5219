package com.cybezo.folderlist.common;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * Adapts unfollowItem's response to a Boolean. The server's success flag goes to the caller, and
 * failures pass through unchanged.
 */
class ItemOperatorHelper$14 implements
        NetCallBack<DataTypes.SimpleResponse> {
    final ItemOperatorHelper helper;
    final NetCallBack callback;

    ItemOperatorHelper$14(ItemOperatorHelper helper, NetCallBack callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        this.callback.onSuccess(Boolean.valueOf(response.success));
    }

    @Override
    public void onFailure(NetworkException e) {
        this.callback.onFailure(e);
    }
}
