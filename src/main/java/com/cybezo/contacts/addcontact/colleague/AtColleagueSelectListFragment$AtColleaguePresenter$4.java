package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.taskpoll.BaseProcessable;

import java.util.List;

/**
 * Loads the contact bundle in the background, then reports the result to the callback.
 */
class AtColleagueSelectListFragment$AtColleaguePresenter$4 extends BaseProcessable<DataTypes.ContactsItemBundle> {
    final AtColleagueSelectListFragment$AtColleaguePresenter presenter;
    final NetCallBack<List<Contact>> callback;

    AtColleagueSelectListFragment$AtColleaguePresenter$4(AtColleagueSelectListFragment$AtColleaguePresenter presenter, NetCallBack<List<Contact>> callback) {
        super();
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    protected DataTypes.ContactsItemBundle process(Bundle arg) {
        DataTypes.ContactsItemBundle bundle;

        try {
            bundle = presenter.fragment.refreshData();
        } catch (NetworkException e) {
            e.printStackTrace();
            bundle = null;
        }

        return bundle;
    }

    @Override
    protected void onResult(DataTypes.ContactsItemBundle bundle) {
        // A null bundle covers both a failed request and an absent review or item id. All of these
        // are reported as a NetworkException.
        if (bundle == null) {
            callback.onFailure(new NetworkException());
        } else {
            // These flags must be set before onSuccess, so the header rows reflect this bundle
            // when the list is shown.
            presenter.fragment.hasDepartments = bundle.departments != null && !bundle.departments.isEmpty();
            presenter.fragment.hasGroups = bundle.groups != null && !bundle.groups.isEmpty();
            callback.onSuccess(bundle.contacts);
        }
    }
}
