package com.cybezo.contacts.addcontact.group;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.taskpoll.BaseProcessable;

class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3 extends BaseProcessable<DataTypes.ContactsItemBundle> {
    final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;
    final NetCallBack callBack;

    AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, NetCallBack paramNetCallBack) {
        super();
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
        this.callBack = paramNetCallBack;
    }

    @Override
    protected DataTypes.ContactsItemBundle process(Bundle data) {
        DataTypes.ContactsItemBundle bundle = null;
        try {
            // Always loads with a null filter, i.e. the full group list. A NetworkException is
            // only printed, and a null result is returned.
            bundle = this.presenter.fragment.fetchGroups(null);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    protected void onResult(DataTypes.ContactsItemBundle table) {
        // A null bundle means the load failed. The callback gets a new NetworkException, so the
        // original cause does not reach it.
        if (table != null) {
            // groups is passed on as is, even when null.
            this.callBack.onSuccess(table.groups);
        } else {
            this.callBack.onFailure(new NetworkException());
        }
    }
}
