package com.cybezo.view;

/**
 * Supplies the state and callbacks that decide and run a bottom load.
 */
interface CustomLoadManager$ILoadView {

    public abstract boolean hasItems();

    public abstract boolean isLoadEnabled();

    public abstract boolean isLoading();

    public abstract void loadMore();

    public abstract CustomRefreshLayout$OnScrollListener getOnScrollListener();

    public abstract int[] getSchemeColors();
}
