/*
 * Callback for a swipe-menu button click, receiving its text, bound value and view id.
 */
package com.cybezo.common.swipedelegate;

import android.view.View;

/**
 * Description ：SwipeViewHolder的子View的点击事件
 */
public interface OnSwipeMenuClickListener<T> {
    void onSwipeMenuClick(View view, String text, T item, int viewId);
}
