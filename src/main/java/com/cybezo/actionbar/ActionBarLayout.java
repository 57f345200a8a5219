/*
 * A ViewGroup that lays out an action bar on one row from children tagged left (-1), right (1) or
 * centered (0, the default). onMeasure measures the side children first against the incoming
 * specs. It then gives centered children the width left after reserving the widest side child on
 * both sides, and takes its height from the tallest child plus padding. onLayout places each
 * visible child at the top padding, with a left edge computed from its alignment alone. The
 * LayoutParams overrides make children carry the nested LayoutParams type, which both passes cast
 * to.
 */
package com.cybezo.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.R;

public class ActionBarLayout extends ViewGroup {
    public ActionBarLayout(Context context) {
        super(context);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Children added without params get full width, wrap-content height and alignment 0, so they
     * are centered.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(),attrs);
    }

    protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other param types fail this check and are converted through the copy path, whose
        // constructor never sets alignment, so they end up centered.
        return p instanceof LayoutParams;

    }
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return copyLayoutParams(p);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        // Content width without horizontal padding, used for both centering and right alignment.
        final int parentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int childLeft = 0;
        int childTop = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                // alignment: 0 = center, -1 = left, 1 = right
                if(lp.alignment==0) {
                    // For example, 360 wide with no padding and a 200 wide child gives a left edge
                    // of 80.
                    childLeft = (parentWidth - child.getMeasuredWidth()) / 2 + getPaddingLeft();
                    childTop = getPaddingTop();
                }else if(lp.alignment==-1) {
                    childLeft = getPaddingLeft();
                    childTop = getPaddingTop();
                }else if(lp.alignment==1) {
                    // For example, 360 content width and a 48 wide child give a left edge of 312.
                    childLeft = parentWidth - child.getMeasuredWidth();
                    childTop = getPaddingTop();
                }else {
                    // Any alignment other than -1, 0 or 1 puts the child at the top-left corner,
                    // ignoring padding.
                    childLeft = 0;
                    childTop = 0;
                }
                // Each child is given the layout's full measured height, starting at the top
                // padding, rather than its own measured height.
                child.layout(childLeft, childTop, childLeft + width, childTop + getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Side children are measured first; the widest one reserves
        // its width on both sides for the centered children.
        final int count = getChildCount();
        int maxViewWidth=0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.alignment != 0) {
                    // Side children get the full incoming specs, so their size does not depend on
                    // the centered children.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    maxViewWidth = Math.max(child.getMeasuredWidth(), maxViewWidth);
                }
            }
        }
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Reserving the widest side child on both sides keeps the center truly centered, e.g. 360
        // wide, no padding, 48 wide side icon leaves 264. This is held at zero if side children
        // are wide.
        final int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight()
                - maxViewWidth*2);

        // Measure the centered children within the remaining width
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if(lp.alignment == 0) {
                    // MATCH_PARENT takes exactly the remaining width, WRAP_CONTENT may use up to
                    // it, and a fixed width is passed as is even if it exceeds that space.
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);

                    } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                        measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                    } else {
                        measureChild(child, MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                }
            }
        }

        // Find out how big everyone wants to be
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Side and centered children both count, so the bar is as tall as its tallest
                // visible child.
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against minimum height
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        // Width ignores the children. Under EXACTLY it is the spec size, under AT_MOST the
        // suggested minimum capped by the spec, and under UNSPECIFIED the suggested minimum.
        int widthSize = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = maxHeight;

        // Under EXACTLY the spec size wins; under AT_MOST the content height is capped by it.
        heightSize = resolveSize(heightSize, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Only the attribute constructor sets this, so params built in code or copied keep 0,
         * centered.
         */
        int alignment =0;
        public LayoutParams(int width, int height) {
            super(width, height);
        }
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ActionBarLayout);
            // Defaults to 0, centered.
            alignment = a.getInt(R.styleable.ActionBarLayout_layout_alignment,0);
            // Recycling right after the read returns the TypedArray to the framework's pool.
            a.recycle();
        }
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
