/*
 * Search container with one tab that hosts DepartmentMemberSearchFragment. Because there is only
 * one tab, the tab bar is hidden, and the hint and tab title come from string resources.
 */
package com.cybezo.department.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchTableFragment;

public class DepartmentMemberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // The tab bar is hidden only after the base view has been built.
        setTabLayoutVisible(false);
        return view;
    }


    @Override
    protected String getPageName() {
        return DepartmentMemberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected void initTabs() {
        // This fragment's arguments are passed to the child as they are, so the "department" entry
        // the child reads must be supplied here.
        addTab(getString(R.string.department_member), "department_member_search",
                DepartmentMemberSearchFragment.class, getArguments(), false);
    }
}
