// Replaces a missing part of the bundled help-desk SDK: scroll position listener of RefreshListView.
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * Forwarded from RefreshListView's OnScrollListener.onScroll.
 */
public interface onScrollChange {

    /**
     * The arguments are passed exactly as AbsListView.OnScrollListener.onScroll receives them.
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
