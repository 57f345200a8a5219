package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2 implements ItemClickListener<SearchElement> {
    final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter) {
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        // colleagueSearchView is only assigned in onCreate. Without it, a tap on the search row is
        // ignored.
        if (this.presenter.fragment.colleagueSearchView != null) {
            this.presenter.fragment.colleagueSearchView.openContactSearch(ContactType.group);
        }
    }
}
