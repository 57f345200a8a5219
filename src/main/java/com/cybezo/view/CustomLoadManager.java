package com.cybezo.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 触底加载的控制器
 */
abstract class CustomLoadManager {
    private View view;
    protected CustomLoadManager$ILoadView loadView;
    private Context context;

    CustomLoadManager(View view, CustomLoadManager$ILoadView loadView) {
        this.view = view;
        this.context = view.getContext();
        this.loadView = loadView;
    }

    /**
     * Direction 1 checks whether more content lies below, meaning the list is not yet at its
     * bottom.
     */
    private boolean canScrollDown() {
        return ViewCompat.canScrollVertically(view, 1);
    }

    /**
     * Loads more only at the bottom, when no load is running, loading is enabled and the list
     * already has items. This stops repeated or empty-list triggers.
     */
    protected boolean shouldLoadMore() {
        return !canScrollDown() && !loadView.isLoading() && loadView.isLoadEnabled() && loadView.hasItems();
    }

    public abstract void setupAdapter();

    public abstract void showLoading();

    public abstract void hideLoading();

    /**
     * Full-width horizontal row, centred, with vertical padding, that holds the spinner.
     */
    protected ViewGroup createLoadingContainer() {
        ViewGroup loadingView;
        LinearLayout linearLayout = new LinearLayout(context);
        int pad = context.getResources().getDimensionPixelOffset(R.dimen.refresh_load_footer_padding);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, pad, 0, pad);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = linearLayout;
        return loadingView;
    }
}
