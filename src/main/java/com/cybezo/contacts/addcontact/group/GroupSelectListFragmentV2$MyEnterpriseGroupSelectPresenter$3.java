package com.cybezo.contacts.addcontact.group;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3 implements NetCallBack<DataTypes.GroupListResponse> {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;
    final NetCallBack callBack;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, NetCallBack paramNetCallBack) {
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
        this.callBack = paramNetCallBack;
    }

    @Override
    public void onSuccess(DataTypes.GroupListResponse table) {
        // A null response is reported as success with a null list, not as a failure.
        this.callBack.onSuccess(table != null ? table.groups : null);
    }

    @Override
    public void onFailure(NetworkException e) {
        // The failure is passed on with the original exception.
        this.callBack.onFailure(e);
    }
}
