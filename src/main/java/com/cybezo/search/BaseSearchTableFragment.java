/*
 * Tabbed search screen that shares one search box across its tab pages. Each edit of the box, and
 * each tab switch, hands the current keyword to the page now shown, if that page implements
 * ISearchPageInterface. createPageView builds the tab strip and the search box, onLoad raises the
 * keyboard after a delay, and onStop lowers it. Subclasses supply only the hint text.
 */
package com.cybezo.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.pousheng.R;

public abstract class BaseSearchTableFragment extends BaseTabLayoutFragment {

    SearchLayoutHolder searchLayoutHolder;
    private View tabLayout;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflates without a parent; the tab strip is kept in a field so that setTabLayoutVisible
        // can hide or show it later.
        View result = inflater.inflate(R.layout.actionbar_search_tablayout_view,null);
        tabLayout = result.findViewById(R.id.layout_tab);
        setupTabLayout(result);
        initSearchLayout(result);
        return result;
    }

    @Override
    protected void setupTabLayout(View view) {
        super.setupTabLayout(view);
        // A newly selected page may not have seen edits made while another tab was shown, so the
        // box's current text is pushed to it on selection.
        getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment current = getCurrentFragment();
                String keywords = searchLayoutHolder.getText();
                if (current instanceof ISearchPageInterface)
                    ((ISearchPageInterface) current).setSearchKeyword(keywords);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void setTabLayoutVisible(boolean visible) {
        super.setTabLayoutVisible(visible);
        if (tabLayout != null)
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoad(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoad(firstLoad, savedInstanceState);
        // Raising the keyboard is deferred by 200 through postDelayed rather than done at once;
        // the null check covers a holder that was never built.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchLayoutHolder != null)
                    searchLayoutHolder.showKeyboard();
            }
        }, 200);
    }

    protected void initSearchLayout(View view) {
        searchLayoutHolder = new SearchLayoutHolder(getContext(), view);
        searchLayoutHolder.setTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public boolean onTextEdited(String text) {
                Fragment current = getCurrentFragment();
                if (current instanceof ISearchPageInterface)
                    ((ISearchPageInterface) current).setSearchKeyword(text);
                // Returns false; SearchLayoutHolder never reads the boolean result.
                return false;
            }

            @Override
            public boolean onTextChanged(String text) {
                return false;
            }
        });
        searchLayoutHolder.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the screen the same way the back key does.
                getActivity().onBackPressed();
            }
        });
        searchLayoutHolder.setHint(getSearchHint());
    }

    protected abstract String getSearchHint();

    @Override
    public void onStop() {
        super.onStop();
        if (searchLayoutHolder != null)
            searchLayoutHolder.hideKeyboard();
    }
}
