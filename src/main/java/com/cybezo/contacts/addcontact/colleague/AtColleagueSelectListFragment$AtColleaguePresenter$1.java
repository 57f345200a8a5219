package com.cybezo.contacts.addcontact.colleague;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.pousheng.R;

/**
 * Header rows are told apart by their title text, so those titles must stay unique among the rows.
 */
class AtColleagueSelectListFragment$AtColleaguePresenter$1 implements ItemClickListener<CommonElement> {
    final AtColleagueSelectListFragment$AtColleaguePresenter presenter;

    AtColleagueSelectListFragment$AtColleaguePresenter$1(AtColleagueSelectListFragment$AtColleaguePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, CommonElement element, int position) {
        // The department and group titles are fetched fresh on each click. They must match the
        // strings used when the rows were built.
        if (presenter.getText(R.string.select_department).equals(element.title)) {
            presenter.fragment.getColleagueSelectView().showDepartmentSelection();
        } else if (presenter.getText(R.string.select_group).equals(element.title)) {
            presenter.fragment.getColleagueSelectView().showGroupSelection();
        } else if (presenter.fragment.atAllTitle.equals(element.title)) {
            presenter.fragment.selectAtEveryone();
        }
    }
}
