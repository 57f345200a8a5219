/*
 * Hosts the contact search as a single tab, with the search bar and tab strip hidden. It picks the
 * plain or the selectable results fragment according to the ContactSearchParams in its arguments.
 * The whole argument bundle is passed on to the tab, so the child reads the same params under the
 * same key.
 */
package com.cybezo.search.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchTableFragment;

public class ContactSearchTabFragment extends BaseSearchTableFragment {
    /**
     * Key shared by this fragment and its child tabs for the serialized ContactSearchParams.
     */
    public static final String KEY_CONTACT_TYPE = "ContactType";

    @Override
    protected String getPageName() {
        // Class.toString yields the "class " prefix followed by the fully qualified name.
        return ContactSearchTabFragment.class.toString();
    }

    public boolean isSearchBarVisible() {
        return false;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_colleagues);
    }

    @Override
    protected void initTabs() {
        Bundle bundle = getArguments();
        ContactSearchParams searchParams = (ContactSearchParams) bundle.getSerializable(KEY_CONTACT_TYPE);
        // Missing params or a non-selectable search both fall to the plain ContactSearchFragment.
        if (searchParams != null && searchParams.isSelectable()) {
            addTab(getString(R.string.colleague), "contactTags", SelectableContactSearchFragment.class, getArguments(), true);
        } else {
            addTab(getString(R.string.colleague), "contactTags", ContactSearchFragment.class, getArguments(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = super.createPageView(inflater, savedInstanceState);
        // The single tab needs no tab strip, so it is hidden once the view exists; it must run
        // after super.createPageView, which builds the view.
        setTabLayoutVisible(false);
        return v;
    }

}
