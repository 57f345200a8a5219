/*
 * Lays out children in one horizontal row: children flagged hold_left first, then unflagged ones,
 * then those flagged hold_right, each group in child order, with GONE children skipped. onMeasure
 * sorts children into three lists, measures the held views against the parent spec, then fits the
 * middle views into the width left over, and sizes itself from the summed widths and the tallest
 * child. onLayout walks the same lists with a running x cursor that starts at getFirstLeft, so it
 * relies on the lists from the last measure pass. android:gravity sets the vertical alignment and
 * can centre the whole row horizontally.
 */
package com.cybezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.R;

import java.util.ArrayList;
import java.util.List;

public class RelyLinearLayout extends ViewGroup {

    /**
     * Rebuilt by classifyChildren on each measure; list order is the left-to-right placement
     * order.
     */
    private List<View> leftViews = new ArrayList<>();
    private List<View> rightViews = new ArrayList<>();
    private List<View> middleViews = new ArrayList<>();
    /**
     * Read from android:gravity with TOP as default and compared by exact value, so a combined
     * value such as BOTTOM|RIGHT matches no case and places children at top and left.
     */
    private int gravity;

    public RelyLinearLayout(Context context) {
        this(context, null);
    }

    public RelyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RelyLinearLayout);
        gravity = ta.getInteger(R.styleable.RelyLinearLayout_android_gravity, Gravity.TOP);
        ta.recycle();
    }

    /**
     * Vertical offset from gravity, plus top margin and top padding; e.g. height 100, child 40,
     * CENTER gives 30, and with margin 5 and padding 10 the top is 45.
     */
    private int getChildTop(View child) {
        int height = getMeasuredHeight();

        int childTop = 0;
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        if (gravity == Gravity.CENTER
                || gravity == Gravity.CENTER_VERTICAL) {
            childTop = (height - child.getMeasuredHeight()) / 2;
        } else if (gravity == Gravity.BOTTOM) {
            childTop = height - child.getMeasuredHeight();
        }

        // A negative result, such as a centred child taller than the layout, is raised to 0.
        return Math.max(0, (childTop + lp.topMargin + getPaddingTop()));
    }

    /**
     * Held views are measured first, against the full parent spec with no used space, so they get
     * their requested size before the middle views are fitted; neither padding nor margins are
     * deducted here.
     */
    private void measureHoldViews(int widthMeasureSpec, int heightMeasureSpec) {

        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Throws when there are fewer than two children, GONE ones included since getChildCount counts
     * them, or when any child, even a GONE one, has both flags set.
     */
    private void classifyChildren() {
        leftViews.clear();
        rightViews.clear();
        middleViews.clear();
        int childLength = getChildCount();
        if (childLength < 2) {
            throw new RuntimeException("RelyLinearLayout should have at least two child view");
        }
        for (int i = 0; i < childLength; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams.holdLeft && layoutParams.holdRight) {
                throw new RuntimeException("hold_left and hold_right could not be true at the same time");
            } else {
                if (child.getVisibility() != View.GONE) {
                    if (layoutParams.holdLeft) {
                        leftViews.add(child);
                    } else if (layoutParams.holdRight) {
                        rightViews.add(child);
                    } else {
                        middleViews.add(child);
                    }
                }
            }
        }
    }

    /**
     * Middle views get what the held views leave; e.g. exact width 400, padding 10+10, held views
     * 80 and 60 give 160 used, and a MATCH_PARENT middle view with margins 4+4 is measured at
     * exactly 400 - 168 = 232.
     */
    private void measureMiddleViews(int widthMeasureSpec, int heightMeasureSpec) {
        //min width = leftViews + rightViews
        int usedWidth = 0;
        int childWidth = 0;
        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            childWidth = child.getMeasuredWidth();
            usedWidth += (lp.leftMargin + childWidth + lp.rightMargin);
        }

        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            childWidth = child.getMeasuredWidth();
            usedWidth += lp.leftMargin + childWidth + lp.rightMargin;
        }

        int totalWidth = getPaddingLeft() + usedWidth + getPaddingRight();

        for (int i = 0; i < middleViews.size(); i++) {
            View child = middleViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            totalWidth += (lp.rightMargin + lp.leftMargin);
            // totalWidth grows with each middle view, so later middle views get only the width
            // earlier ones left, possibly 0.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, totalWidth, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            totalWidth += child.getMeasuredWidth();
        }
    }

    /**
     * One cursor moves left to right through all three groups; right-held views follow the last
     * middle view directly and reach the right edge only when the middle views fill the leftover
     * width.
     */
    private void layoutChildren() {

        int layoutLeft = getFirstLeft();

        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childLeft = layoutLeft + lp.leftMargin;
            int childTop = getChildTop(child);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop
                    + child.getMeasuredHeight());
            layoutLeft = childLeft + lp.rightMargin + child.getMeasuredWidth();
        }
        for (int i = 0; i < middleViews.size(); i++) {
            View child = middleViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childLeft = layoutLeft + lp.leftMargin;
            int childTop = getChildTop(child);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop
                    + child.getMeasuredHeight());
            layoutLeft = childLeft + lp.rightMargin + child.getMeasuredWidth();
        }
        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childLeft = layoutLeft + lp.leftMargin;
            int childTop = getChildTop(child);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop
                    + child.getMeasuredHeight());
            layoutLeft = childLeft + lp.rightMargin + child.getMeasuredWidth();
        }
    }

    /**
     * Start x of the row: paddingLeft, or under CENTER or CENTER_HORIZONTAL the content width is
     * centred within the measured width.
     */
    private int getFirstLeft() {
        int left = 0;

        if (gravity == Gravity.CENTER
                || gravity == Gravity.CENTER_HORIZONTAL) {
            //min width = leftViews + middleViews + rightViews
            int width = 0;
            for (int i = 0; i < leftViews.size(); i++) {
                View child = leftViews.get(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            }

            for (int i = 0; i < middleViews.size(); i++) {
                View child = middleViews.get(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            }

            for (int i = 0; i < rightViews.size(); i++) {
                View child = rightViews.get(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            }

            int usedWidth = getPaddingLeft() + width + getPaddingRight();

            // Centring uses the total content width. For example, measured 400 and content 300
            // gives left = 50. The content is centred between paddingLeft and paddingRight.
            left = getPaddingLeft() + (getMeasuredWidth() - usedWidth) / 2;
        } else {
            left = getPaddingLeft();
        }
        // If a negative centring offset outweighs paddingLeft, the start is raised to 0, not to
        // paddingLeft.
        left = Math.max(0, left);

        return left;
    }

    /**
     * Both sizes WRAP_CONTENT and both flags false, so a child given these lands in the middle
     * group.
     */
    protected LayoutParams createDefaultParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Margins are kept when the source has them; a source that is already this LayoutParams
     * resolves to the MarginLayoutParams overload, so its hold flags are not copied and the child
     * lands in the middle group.
     */
    protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        return (p instanceof LayoutParams)
                ? new LayoutParams((LayoutParams) p)
                : (p instanceof ViewGroup.MarginLayoutParams)
                ? new LayoutParams((MarginLayoutParams) p)
                : new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup converts any other params type through generateLayoutParams(p) when a child is
        // added, which lets measure and layout cast every child's params to LayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are not read; placement uses only measured sizes.
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Order matters: measureMiddleViews reads the held views' measured widths, so
        // classification and held-view measuring must come first.
        classifyChildren();

        measureHoldViews(widthMeasureSpec, heightMeasureSpec);

        measureMiddleViews(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0, maxHeight = 0;

        // Width sums every visible child with its horizontal margins; height is the tallest child
        // plus its vertical margins; e.g. widths 80, 232 with margins 4+4, and 60 give 380, or 400
        // with padding 10+10.
        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxWidth += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
        }
        for (int i = 0; i < middleViews.size(); i++) {
            View child = middleViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxWidth += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
        }
        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxWidth += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            maxHeight = Math.max(maxHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
        }

        int widthSize = getPaddingLeft() + maxWidth + getPaddingRight();
        int heightSize = getPaddingTop() + maxHeight + getPaddingBottom();

        // Under AT_MOST the size wraps the content width or height. Otherwise the spec size is
        // used. When both are EXACTLY or UNSPECIFIED, getDefaultSize gives the spec size or the
        // suggested minimum, except that an UNSPECIFIED height wraps the content height.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, heightSize);
        } else {

            widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            heightSize = heightSpecMode == MeasureSpec.UNSPECIFIED
                    ? heightSize : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * Margin params plus the two flags that choose a child's group.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public boolean holdLeft;
        public boolean holdRight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Flags come from the child's XML attributes under the RelyLinearLayout styleable and
         * default to false, placing the child in the middle group.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RelyLinearLayout);

            holdLeft = ta.getBoolean(R.styleable.RelyLinearLayout_hold_left, false);
            holdRight = ta.getBoolean(R.styleable.RelyLinearLayout_hold_right, false);
            ta.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
