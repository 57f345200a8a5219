/*
 * Extends the swipe-to-refresh layout with a load-more state for a ListView or RecyclerView child.
 * Touch dispatch records the raw Y of the last down and move events. A load manager is built
 * lazily from the first matching child, on layout or on setLoading. It receives this view as its
 * ILoadView, whose methods report whether the upward drag passed the touch slop, whether loading
 * is allowed and under way, and which colors and scroll listener to use. loadMore sets the loading
 * state before calling the OnLoadListener, and finishLoad clears it, hides the indicator and
 * resets the recorded drag.
 */
package com.cybezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cybezo.widget.R;

/**
 * Description: support for ListView/RecyclerView loading
 */
public class CustomRefreshLayout extends SwipeRefreshLayout implements CustomLoadManager.ILoadView {

    /**
     * Gates setLoading(true) and is the value hasItems reports.
     */
    private boolean loadEnable = true;
    private boolean loading = false;
    private int touchSlop;
    private CustomLoadManager loadManager;
    OnLoadListener loadListener;
    /**
     * Raw screen Y of the last down and move events, read by isLoadEnabled and zeroed when loading
     * ends.
     */
    private int downY, moveY;
    private OnScrollListener scrollListener = null;
    /**
     * X of the last down seen by onInterceptTouchEvent, used to let horizontal drags pass to
     * children.
     */
    private float downX = 0;
    private int[] schemeColors;

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        // One threshold serves both the horizontal-drag check and the upward-drag check.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // attrs is null from the one-argument constructor, so the defaults of a black indicator on
        // a white background apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRefreshLayout);
        int color = ta.getColor(R.styleable.CustomRefreshLayout_progress_color, Color.BLACK);
        setColorSchemeColors(color);
        int bgColor = ta.getColor(R.styleable.CustomRefreshLayout_progress_background_color, Color.WHITE);
        setProgressBackgroundColorSchemeColor(bgColor);
        ta.recycle();
    }

    /**
     * The manager is created once, from the first ListView or RecyclerView in child order; with
     * neither present it stays null and setLoading does nothing. setupAdapter still runs on every
     * call, including every layout pass.
     */
    private void initLoadManager() {
        if (loadManager == null) {
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView instanceof ListView) {
                    loadManager = new CustomLoadManager.ListViewLoadManager((ListView) childView, this);
                    break;
                } else if (childView instanceof RecyclerView) {
                    loadManager = new CustomLoadManager.RecyclerLoadManager((RecyclerView) childView, this);
                    break;
                }
            }
        }
        if (loadManager != null)
            loadManager.setupAdapter();
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoad() {
        setLoading(false);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void loadMore() {
        // No load starts during a refresh or without a listener; the listener runs 20 ms after the
        // loading state is set, posted on this view.
        if (loadListener != null && !isRefreshing()) {
            setLoading(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoad();
                }
            }, 20);
        }
    }

    @Override
    public OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean isLoadEnabled() {
        // True when the finger has moved up at least the touch slop since the last down, e.g. down
        // 800, move 760, slop 24 gives 40 >= 24.
        return downY - moveY >= touchSlop;
    }

    @Override
    public boolean hasItems() {
        return loadEnable;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While loading, nothing is intercepted, so a refresh pull cannot begin during a load.
        if (loading) {
            return false;
        }

        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // 不拦截横滑
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before children get the event, so Y is recorded even when a child consumes the
        // gesture; getAction is not masked, so secondary-pointer actions match neither case.
        switch (ev.getAction()) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children exist by layout time, so this is where the manager is first created.
        initLoadManager();
    }

    public void setLoading(final boolean loading) {
        initLoadManager();
        if (loadManager != null) {
            // With loadEnable false, setLoading(true) takes the hide branch.
            this.loading = loadEnable && loading;
            if (this.loading) {
                loadManager.showLoading();
            } else {
                loadManager.hideLoading();
                // Zeroing both makes the drag distance 0, so an earlier upward drag does not count
                // toward the next load.
                downY = 0;
                moveY = 0;
            }
        }
    }

    @Override
    public int[] getSchemeColors() {
        return schemeColors;
    }

    @Override
    public void setColorSchemeColors(int... colors) {
        super.setColorSchemeColors(colors);
        // Kept so getSchemeColors can return the colors last applied.
        schemeColors = colors;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnScrollListener extends AbsListView.OnScrollListener {

    }
}
