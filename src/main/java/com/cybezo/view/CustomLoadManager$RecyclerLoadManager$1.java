package com.cybezo.view;

import android.support.v7.widget.RecyclerView;

class CustomLoadManager$RecyclerLoadManager$1 extends RecyclerView.OnScrollListener {


    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i) {
    }

    /**
     * Checks on every scroll delta, including scrolls caused by layout.
     */
    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        if (manager.shouldLoadMore())
            manager.loadView.loadMore();
    }

    final CustomLoadManager.RecyclerLoadManager manager;

    CustomLoadManager$RecyclerLoadManager$1(CustomLoadManager.RecyclerLoadManager manager) {
        super();
        this.manager = manager;
    }
}
