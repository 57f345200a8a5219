package com.cybezo.view;

import android.widget.AbsListView;

class CustomLoadManager$ListViewLoadManager$1
        implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // Passes scroll events on to the host's listener first, because this class takes the
        // ListView's single scroll listener slot.
        if (manager.loadView.getOnScrollListener() != null)
            manager.loadView.getOnScrollListener().onScrollStateChanged(abslistview, i);
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        if (manager.loadView.getOnScrollListener() != null)
            manager.loadView.getOnScrollListener().onScroll(abslistview, i, j, k);
        // Checked on every scroll callback; shouldLoadMore relies on isLoading to avoid starting a
        // second load.
        if (manager.shouldLoadMore())
            manager.loadView.loadMore();
    }

    final CustomLoadManager.ListViewLoadManager manager;

    CustomLoadManager$ListViewLoadManager$1(CustomLoadManager.ListViewLoadManager manager) {
        this.manager = manager;
    }
}
