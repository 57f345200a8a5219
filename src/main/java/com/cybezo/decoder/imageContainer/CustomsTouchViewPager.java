/*
 * ViewPager that lets touch handling fail quietly: an IllegalArgumentException from the
 * superclass's intercept or touch handling is printed and the event is reported unhandled.
 * Interception starts disabled and needs setInterceptEnabled(true).
 */
package com.cybezo.decoder.imageContainer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager修复多点触控异常的bug
 */
public class CustomsTouchViewPager extends ViewPager {
    protected boolean interceptEnabled;

    public CustomsTouchViewPager(Context context) {
        super(context);
    }

    public CustomsTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // While interception is disabled the superclass is never consulted, so the pager never
            // takes a gesture away from its children.
            return interceptEnabled && super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
