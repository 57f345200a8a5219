package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.search.contact.ContactType;

/**
 * Handles a tap on the search row by opening contact search in the host.
 */
class AtColleagueSelectListFragment$AtColleaguePresenter$3 implements ItemClickListener<SearchElement> {
    final AtColleagueSelectListFragment$AtColleaguePresenter presenter;

    AtColleagueSelectListFragment$AtColleaguePresenter$3(AtColleagueSelectListFragment$AtColleaguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, SearchElement element, int position) {
        // The host may not implement the search view, so a null check keeps the tap from crashing.
        if (presenter.fragment.searchManageView2 != null) {
            presenter.fragment.searchManageView2.openContactSearch(ContactType.contact);
        }
    }
}
