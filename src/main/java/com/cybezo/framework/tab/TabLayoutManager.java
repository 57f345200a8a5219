/*
 * Keeps an ordered list of TabInfo, mirrors it into TabLayout tabs tagged with each info's tag,
 * and swaps fragments in one container through a FragmentManager when a tab is selected. Tabs must
 * be added before setFragmentManager, which builds the TabLayout tabs and registers the manager as
 * listener; methods that look up fragments need that fragment manager set. Tab index i corresponds
 * to tabInfos index i, and both title refresh and getSelectedTabInfo rely on this. Static helpers
 * let any fragment find the nearest TabManageInterface host to select tabs or query the selection.
 */
package com.cybezo.framework.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * tablayout管理
 */
public class TabLayoutManager implements TabLayout.OnTabSelectedListener {

    private final static String TAG = TabLayoutManager.class.getSimpleName();

    private final TabLayout tabLayout;
    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    private Context context;
    private int containerId;
    private FragmentManager fragmentManager;

    public TabLayoutManager(Context context, TabLayout tabLayout, int containerId) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.containerId = containerId;

    }

    /**
     * Same search as in SelectManager: the fragment itself, then its parents recursively, and the
     * activity only for a parentless fragment. Returns null if the nearest implementer has no
     * manager.
     */
    private static TabLayoutManager findTabManager(Fragment fragment) {
        TabManageInterface tabManageInterface = null;
        if (fragment instanceof TabManageInterface) {
            tabManageInterface = (TabManageInterface) fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return findTabManager(parentFragment);
            } else {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null && activity instanceof TabManageInterface) {
                    tabManageInterface = (TabManageInterface) activity;
                }
            }
        }
        return tabManageInterface != null && tabManageInterface.getTabLayoutManager() != null ? tabManageInterface.getTabLayoutManager() : null;
    }

    /**
     * 找到祖先节点中的tab fragment
     *
     * @return tab fragment
     */
    private Fragment findAttachedAncestor(List<Fragment> tabFragments, Fragment fragment) {
        Fragment fragment1 = null;
        if (tabFragments.contains(fragment)) {
            fragment1 = fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                fragment1 = findAttachedAncestor(tabFragments, parentFragment);
            }
        }
        return fragment1;
    }

    public static void selectTab(Fragment fragment, String tag) {
        if (fragment != null) {
            TabLayoutManager manager = findTabManager(fragment);
            if (manager != null) {
                manager.selectTab(tag);
            }
        }
    }

    /**
     * Passing false skips tab selection and only refreshes titles.
     */
    public static void setFragmentSelected(Fragment fragment, boolean selected) {
        if (fragment != null) {
            TabLayoutManager manager = findTabManager(fragment);
            if (manager != null) {
                manager.selectFragment(selected ? fragment : null);
            }
        }
    }

    /**
     * True only when the fragment's own tag equals the selected tab's tag, so a fragment nested in
     * a tab page returns false unless its tag happens to match.
     */
    public static boolean isTabSelected(Fragment fragment) {
        if (fragment != null) {
            TabLayoutManager manager = findTabManager(fragment);
            if (manager != null) {
                //当前选中的tag和fragment中的tag相等
                return manager.getSelectedTabInfo().tag.equals(fragment.getTag());
            }
        }
        return false;
    }

    /**
     * 选中对应的fragment
     *
     * @param fragment 为null强制刷新
     */
    private void selectFragment(Fragment fragment) {
        refreshTabTitles();
        if (fragment != null) {
            List<Fragment> tabFragments = getTabFragments();
            if (!tabFragments.isEmpty()) {
                Fragment tarFragment = findAttachedAncestor(tabFragments, fragment);
                if (tarFragment != null) {
                    selectTab(tarFragment.getTag());
                }
            }
        }
    }

    /**
     * @param focusTab 需要显示的tab，其它fragment detach，恢复的为attach，或者创建
     */
    @SuppressWarnings("UnusedAssignment")
    private void switchFragments(TabLayout.Tab focusTab) {
        Fragment fragment = null;
        FragmentTransaction ft = fragmentManager.beginTransaction();

        //detach不必显示的fragment
        for (TabInfo info : tabInfos) {
            // Lookup by tag also finds fragments the fragment manager restored, so a restored page
            // is reattached rather than created twice.
            fragment = fragmentManager.findFragmentByTag(info.tag);
            // focusTab.getTag() returns the tag object set in setFragmentManager.
            if (!info.tag.equals(focusTab.getTag())) {
                //需要保持attached状态，但是实例没有创建的，动态创建并加入ft
                if (info.keepAttached) {
                    // Keep-attached pages other than the focused one are created or reattached so
                    // they stay in the container beside it.
                    if (fragment == null) {
                        fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                        ft.add(containerId, fragment, info.tag);
                    } else if (fragment.isDetached()) {
                        ft.attach(fragment);
                    }
                } else {
                    // Other pages are detached rather than removed, so their instances survive and
                    // are reattached when their tab is selected again.
                    if (fragment != null && !fragment.isDetached()) {
                        ft.detach(fragment);
                    }
                }
            }
            // Cleared for every tab, focused or not, so keepAttached affects only the first
            // switch. Example with tabs A and B, B keep-attached: selecting A adds both, but
            // selecting B and then A afterwards detaches B like any other tab.
            info.keepAttached = false;
        }

        // The second pass handles only the focused tab: it creates the page with its args on the
        // first visit or reattaches it if detached, and leaves an already attached page as it is.
        for (TabInfo info : tabInfos) {
            fragment = fragmentManager.findFragmentByTag(info.tag);
            //需要显示的tab
            if (!info.tag.equals(focusTab.getTag())) {
                continue;
            }
            if (fragment == null) {
                fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                ft.add(containerId, fragment, info.tag);
            } else if (fragment.isDetached()) {
                ft.attach(fragment);
            }
            break;
        }
        ft.commit();
    }

    public TabLayoutManager addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        return addTab(title, tag, fragmentClass, args, false);
    }

    public TabLayoutManager addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args, boolean keepAttached) {
        return addTabs(new TabInfo(title, tag, fragmentClass, args, keepAttached));
    }

    /**
     * Appends without checking for duplicate tags and returns this for chaining. Tabs added after
     * setFragmentManager get no TabLayout tab until it is called again.
     */
    public TabLayoutManager addTabs(TabInfo... infos) {
        for (TabInfo info : infos) {
            tabInfos.add(info);
        }
        return this;
    }

    /**
     * Includes only fragments that exist in the fragment manager, attached or detached, in tab
     * order.
     */
    public List<Fragment> getTabFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (TabInfo info : tabInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        if (listener != null) {
            tabLayout.addOnTabSelectedListener(listener);
        }
    }

    /**
     * Selection and reselection both run the same switch, so selecting the current tab again
     * reattaches its page if it was detached.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchFragments(tab);
        refreshTabTitles();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        switchFragments(tab);
        refreshTabTitles();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        setFragmentManager(fragmentManager, null);
    }

    /**
     * The fragment manager and listener are set before tabs are added because adding a tab as
     * selected fires onTabSelected, which switches fragments at once.
     */
    public void setFragmentManager(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        tabLayout.addOnTabSelectedListener(this);
        // Rebuilding from scratch lets repeated calls reflect the current tabInfos.
        tabLayout.removeAllTabs();
        for (TabInfo info : tabInfos) {
            TabLayout.Tab tab = tabLayout.newTab()
                    .setText(info.title)
                    .setTag((Object) info.tag);
            // A title resource, when present, overrides the plain title.
            if (info.titleResId != null) {
                tab.setText(info.titleResId.intValue());
            }
            if (info.tag.equals(tag)) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
            // Applies only to tabs with a custom view: its text1 TextView is given the TabLayout's
            // tab text color state list.
            if (tab.getCustomView() != null) {
                TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                if (tv != null) {
                    ColorStateList colorStateList = tabLayout.getTabTextColors();
                    if (colorStateList != null) {
                        tv.setTextColor(colorStateList);
                    }
                }
            }
        }
        // When tag is null or matches no tab, the first tab is selected, which triggers the first
        // fragment switch; with no tabs nothing happens.
        if (tabLayout.getSelectedTabPosition() < 0 && tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Unknown tags are logged and ignored. The loop does not stop at the first match, and each
     * matching tab is also scrolled into view with the indicator moved to it.
     */
    public void selectTab(String tag) {
        TabInfo tabInfo = null;
        for (TabInfo info : tabInfos) {
            if (info.tag.equals(tag)) {
                tabInfo = info;
                break;
            }
        }
        if (tabInfo == null) {
            AppDebug.logDebug(TAG, "找不到对应的tabInfo");
            return;
        }
        int count = tabLayout.getTabCount();
        // Selecting the tab switches through the listener, for reselection as well.
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tabInfo.tag.equals(tab.getTag())) {
                tab.select();
                tabLayout.setScrollPosition(i, 0.0F, true);
            }
        }
    }

    public Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public void refresh() {
        selectFragment(null);
    }

    /**
     * Uses the selected position directly as a list index, so a tab must be selected and tab
     * positions must match tabInfos order.
     */
    public TabInfo getSelectedTabInfo() {
        int position = tabLayout.getSelectedTabPosition();
        return tabInfos.get(position);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }


    /**
     * Walks tabInfos by index and rewrites tab i only when its fragment is added and implements
     * TabPageInterface; the other tabs keep their current text.
     */
    private void refreshTabTitles() {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo tabInfo = tabInfos.get(i);
            if (tabInfo != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(tabInfo.tag);
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof TabPageInterface) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setText(((TabPageInterface) fragment).getPageTitle());
                        }
                    }
                }
            }
        }
    }
}
