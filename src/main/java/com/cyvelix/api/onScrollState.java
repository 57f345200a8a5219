// Replaces a missing part of the bundled help-desk SDK: scroll state listener of RefreshListView.
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * Forwarded from RefreshListView's OnScrollListener.onScrollStateChanged.
 */
public interface onScrollState {

    /**
     * scrollState is one of the OnScrollListener SCROLL_STATE constants.
     */
    void onScrollStateChanged(AbsListView view, int scrollState);
}
