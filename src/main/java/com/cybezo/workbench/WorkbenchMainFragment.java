package com.cybezo.workbench;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.bookmark.BookMarkListFragment;
import com.cybezo.workbench.message.MessageListFragmentV2;

/**
 * The workbench, first page of the workbench tab's stack; the workbench lists (bookmarks,
 * messages) go into its container, one tab each.
 */
public class WorkbenchMainFragment extends BaseFragment implements TabManageInterface {
    static final String TAB_BOOKMARKS = "bookmarks";
    static final String TAB_MESSAGES = "messages";
    private TabLayoutManager tabLayoutManager;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workbench_main, null);
        tabLayoutManager = new TabLayoutManager(getContext(), (TabLayout) view.findViewById(R.id.workbench_tab_layout), R.id.workbench_container);
        tabLayoutManager.addTab(getString(R.string.workbench_tab_bookmarks), TAB_BOOKMARKS, BookMarkListFragment.class, null)
                .addTab(getString(R.string.workbench_tab_messages), TAB_MESSAGES, MessageListFragmentV2.class, null);
        tabLayoutManager.setFragmentManager(getChildFragmentManager(), TAB_BOOKMARKS);
        return view;
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    protected String getPageName() {
        return WorkbenchMainFragment.class.getSimpleName();
    }
}
