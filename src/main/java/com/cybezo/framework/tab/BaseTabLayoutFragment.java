/*
 * Fragment base that hosts a TabLayout above a container and hands tab bookkeeping to a
 * TabLayoutManager working on the child fragment manager. When the page view is created,
 * setupTabLayout sizes the tab strip and builds the manager. The subclass then registers its tabs
 * in initTabs, and only after that is the manager given the fragment manager, which creates the
 * tabs and selects the default one. The manager is cleared in onDestroy; after that, lookups
 * return empty results and onResume skips the title refresh.
 */
package com.cybezo.framework.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带tablayout的界面
 */
public abstract class BaseTabLayoutFragment extends BaseFragment implements TabLayout.OnTabSelectedListener
        , TabManageInterface {
    TabLayout tabLayout;
    private TabLayoutManager tabLayoutManager;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.tablayout_container_view, null);
        setupTabLayout(containerView);
        return containerView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 配置tablayout和可以使用的容器
     */
    protected void setupTabLayout(View containerView) {
        tabLayout = (TabLayout) containerView.findViewById(R.id.tab_layout);
        // The height comes from getTabLayoutHeight, so a subclass can override that method to
        // resize the strip; the width is set only when the view had no params yet.
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabLayoutHeight());
        } else {
            layoutParams.height = getTabLayoutHeight();
        }
        tabLayout.setLayoutParams(layoutParams);
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        tabLayoutManager.addOnTabSelectedListener(this);
        // Inflating with a null parent leaves the root without layout params, so match-parent
        // params are set here explicitly.
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupTabManager();
    }

    /**
     * initTabs must run first, because setFragmentManager builds the TabLayout tabs from the
     * TabInfos registered so far and tabs added later are not shown. getDefaultTag picks the
     * initially selected tab; null or an unknown tag falls back to the first tab.
     */
    private void setupTabManager() {
        initTabs();
        tabLayoutManager.setFragmentManager(getChildFragmentManager(), getDefaultTag());
    }

    /**
     * Works only while the manager exists, which in practice means from inside initTabs.
     */
    protected void addTab(String title, String tag, Class<? extends BaseFragment> tabFragment, Bundle args) {
        tabLayoutManager.addTab(title, tag, tabFragment, args);
    }

    protected void addTab(String title, String tag, Class<? extends BaseFragment> tabFragment, Bundle args, boolean keepAttached) {
        tabLayoutManager.addTab(title, tag, tabFragment, args, keepAttached);
    }

    protected void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected String getDefaultTag() {
        return null;
    }

    public List<Fragment> getTabFragments() {
        return tabLayoutManager != null ? tabLayoutManager.getTabFragments() : new ArrayList<Fragment>();
    }

    /**
     * 初始化tab
     */
    protected abstract void initTabs();

    /**
     * Looks up the fragment carrying the selected tab's tag in the child fragment manager; this
     * requires a tab to be selected.
     */
    protected Fragment getCurrentFragment() {
        return tabLayoutManager != null ? tabLayoutManager.findFragment(tabLayoutManager.getSelectedTabInfo().tag) : null;
    }

    public int getTabLayoutHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.item_tab_layout_title_height);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabLayoutManager = null;
    }

    /**
     * The refresh only rewrites tab titles from TabPageInterface fragments; it does not switch
     * fragments.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabLayoutManager != null) {
            tabLayoutManager.refresh();
        }
    }
}
