package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2 implements ItemClickListener<SearchElement> {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter) {
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        // getColleagueSearchView() must return non-null here, because its result is used without a
        // check.
        this.presenter.fragment.getColleagueSearchView().openContactSearch(ContactType.group);
    }
}
