package com.cybezo.contacts.detail;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.GroupMemberListBundle;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * Adapts the group-member response to the callback the base presenter expects, which takes a plain
 * list of users.
 */
class GroupMemberListActivityV2$GroupMemberPresenter$2 implements NetCallBack<DataTypes.GroupMemberListBundle> {

    final
    GroupMemberListActivityV2$GroupMemberPresenter presenter;
    final NetCallBack successCall;

    GroupMemberListActivityV2$GroupMemberPresenter$2(GroupMemberListActivityV2$GroupMemberPresenter presenter, NetCallBack successCall) {
        this.presenter = presenter;
        this.successCall = successCall;
    }

    @Override
    public void onSuccess(DataTypes.GroupMemberListBundle result) {
        // Only a response with the success flag set is forwarded, and then only its users list is
        // passed on.
        if (result.success)
            successCall.onSuccess(result.users);
    }

    @Override
    public void onFailure(NetworkException e) {
        // Network failures pass straight through to the caller's callback.
        successCall.onFailure(e);
    }

}
