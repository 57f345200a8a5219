// Replaces a missing part of the bundled help-desk SDK: the pull-to-refresh / load-more list of the help-center screens.
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;

/**
 * A ListView with a header row (position 0) that refreshes when pulled down from the top, and a
 * footer row (position count + 1, added by initFooterView) that shows "loading more" or "no more
 * data". Scroll events are forwarded to the onScrollChange / onScrollState listeners.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called when the user pulls the list down to refresh it.
     */
    public interface OnRefreshListener {
        /**
         * Runs from the touch handler when a pull is released past the threshold; the caller must
         * later call onRefreshComplete, since until then refreshing stays true and new pulls are
         * ignored.
         */
        void onRefresh();
    }

    /** Pull distance (px) that starts a refresh. */
    private static final int REFRESH_DISTANCE = 120;

    /**
     * Added in the constructor and hidden until a pull crosses REFRESH_DISTANCE.
     */
    private final TextView headerView;
    /**
     * Null until initFooterView runs; the footer methods check for null, so before that they do
     * nothing.
     */
    private TextView footerView;
    private OnRefreshListener refreshListener;
    private onScrollChange scrollChange;
    private onScrollState scrollState;
    /**
     * Checked only in onTouchEvent, so it blocks new pulls without hiding a header already shown.
     */
    private boolean refreshEnabled = true;
    private boolean refreshing;
    /**
     * -1 means the current gesture did not start at the top of the list and cannot start a
     * refresh.
     */
    private float downY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setPadding(0, 20, 0, 20);
        headerView.setGravity(android.view.Gravity.CENTER);
        headerView.setVisibility(View.GONE);
        // As a header it takes position 0, so positions given to item listeners are one higher
        // than adapter indexes.
        addHeaderView(headerView, null, false);
        // The list is its own scroll listener; calling setOnScrollListener from outside would
        // replace it and stop the forwarding to scrollChange and scrollState.
        setOnScrollListener(this);
    }

    public void initFooterView() {
        // The guard lets repeated calls add only one footer.
        if (footerView == null) {
            footerView = new TextView(getContext());
            footerView.setPadding(0, 20, 0, 20);
            footerView.setGravity(android.view.Gravity.CENTER);
            footerView.setVisibility(View.GONE);
            addFooterView(footerView, null, false);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnScrollChange(onScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    public void setOnScrollState(onScrollState scrollState) {
        this.scrollState = scrollState;
    }

    /** Turns pull-to-refresh on or off (off while search results are shown). */
    public void setRefresh(boolean refresh) {
        this.refreshEnabled = refresh;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        hideFooterView();
    }

    public void showLoadingMore() {
        if (footerView != null) {
            footerView.setText("正在加载…");
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void showNoMoreData() {
        if (footerView != null) {
            footerView.setText("没有更多数据了");
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterView() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header, so it being first visible means the list is at its
                // top; only then is the start point recorded.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=100, moved to y=250 gives 150 > 120, so the header shows its
                // release prompt.
                if (downY >= 0 && refreshEnabled && !refreshing && ev.getY() - downY > REFRESH_DISTANCE) {
                    headerView.setText("松开刷新");
                    headerView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The same test is repeated on release; a pull of 100 px ends without refreshing.
                if (downY >= 0 && refreshEnabled && !refreshing && ev.getY() - downY > REFRESH_DISTANCE) {
                    refreshing = true;
                    headerView.setText("正在刷新…");
                    headerView.setVisibility(View.VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                // Cleared so the next gesture needs its own ACTION_DOWN at the top.
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still reaches ListView, so the list scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollState != null) {
            scrollState.onScrollStateChanged(view, state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollChange != null) {
            scrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
