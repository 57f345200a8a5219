/*
 * Hosts the collaborator search in a search-tab container with its tab bar hidden. Its single tab
 * runs FolderCollaberSearchFragment with this fragment's own arguments, so the item and current
 * collaborator pass through unchanged.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchTableFragment;

public class FolderCollaberSearchTabFragment extends BaseSearchTableFragment {
    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // There is only one tab, so the tab row is hidden after the base class builds the view.
        setTabLayoutVisible(false);
        return view;
    }

    @Override
    protected String getPageName() {
        return FolderCollaberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected void initTabs() {
        addTab("collaber_search", "collaber_search",
                FolderCollaberSearchFragment.class, getArguments(), false);
    }
}
