/*
 * Implements a horizontal swipe row: one center child plus optional left and right menu children,
 * whose roles come from each child's LayoutParams.position. onMeasure sizes the row to its tallest
 * child, and onLayout picks out the three roles, places the center at the padding origin and puts
 * the menus beside it or beneath it depending on swipeMode. A ViewDragHelper drags only the
 * center; its callback clamps the motion, shifts the other children by the same dx, and on release
 * settles the center open or closed, which computeScroll then animates. The shared state field
 * (SWIPE_NONE, SWIPE_DRAG, SWIPE_SCROLL) gates touch interception and close(). A static manager
 * tracks attached layouts so a caller can close every open menu when a touch lands outside all of
 * them.
 */
package com.cybezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.cybezo.widget.R;
import com.cybezo.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeMenuLayout extends ViewGroup {
    static final String TAG = SwipeMenuLayout.class.getSimpleName();

    /**
     * The helper is bound to this view and to dragCallback in init.
     */
    ViewDragHelper dragHelper;
    /**
     * leftView, centerView and rightView are null until onLayout assigns them from the children's
     * LayoutParams.position, so any method that reads centerView needs a layout pass first.
     */
    View leftView;
    View centerView;
    View rightView;
    /**
     * Starts idle; changed by the drag callbacks, close() and computeScroll.
     */
    State state = State.SWIPE_NONE;
    /**
     * Defaults to true; the swipe_enabled attribute in init or setSwipeEnable can change it.
     */
    private boolean swipeEnabled = true;

    public SwipeMenuLayout(Context context) {
        super(context);
        // The one-argument constructor passes null attrs, so init keeps the field defaults and
        // only creates the drag helper.
        init(context, null, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Upper bound for a rightward drag. With a left menu the center stops at paddingLeft plus that
     * menu's width: with padding 0 and a 120px menu, a proposed left of 150 becomes 120. With no
     * left menu the center cannot pass paddingLeft, and any other child is capped at the layout
     * width.
     */
    final int clampRightDrag(View child, int left) {
        return leftView == null ? (child == centerView ? Math.min(left, getPaddingLeft()) : Math.min(left, getWidth())) : Math.min(left, getPaddingLeft() + leftView.getWidth());
    }

    /**
     * Lower bound for a leftward drag. With a right menu the center stops at paddingLeft minus
     * that menu's width: with padding 0 and a 200px menu, a proposed left of -250 becomes -200.
     * With no right menu the center is floored at 0, and any other child at minus its own width.
     */
    final int clampLeftDrag(View child, int left) {
        return rightView == null ? (child == centerView ? Math.max(left, 0) : Math.max(left, -child.getWidth())) : Math.max(left, getPaddingLeft() - rightView.getWidth());
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the center can be captured; the menus move only through dispatchOffset.
            return child == centerView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {

            // Sum of the measured widths of both menus. With no menus the range is 0, which keeps
            // ViewDragHelper from treating the motion as a horizontal drag.
            int distance = 0;
            if (leftView != null) {
                distance = distance + leftView.getMeasuredWidth();
            }
            if (rightView != null) {
                distance = distance + rightView.getMeasuredWidth();
            }
            return distance;

        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The sign of this step's dx picks the bound; a dx of 0 takes the leftward clamp.
            return dx > 0 ? clampRightDrag(child, left) : clampLeftDrag(child, left);
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Gives interception back to the parent, undoing the block set when dragging began.
            getParent().requestDisallowInterceptTouchEvent(false);
            Log.d(TAG, "dragCallback------onViewReleased--xvel:" + xvel + " ---yvel:" + yvel);

            boolean settling = false;
            // pl is the center's resting x; every decision below compares the released left edge
            // with it.
            final int pl = getPaddingLeft();

            final int left = centerView.getLeft();
            final float minVelocity = dragHelper.getMinVelocity();

            // The center sits left of rest and a right menu exists. A fast leftward fling opens
            // the menu, a fast rightward fling closes it, and otherwise the menu opens once more
            // than half of it is showing.
            if (left < pl && rightView != null) {

                if (xvel < -minVelocity) {
                    //向左打开的速度够快，直接打开
                    settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightView.getMeasuredWidth(), getPaddingTop());
                } else if (xvel > minVelocity) {
                    //则向右打开。。
                    settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                } else {
                    // Integer half width. With a 200px right menu and pl 0, a slow release at -120
                    // gives 120 > 100 and opens to -200, while a release at -80 closes back to 0.
                    if (Math.abs(left - pl) > rightView.getMeasuredWidth() / 2) {
                        //向左打开的距离过半，打开
                        settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightView.getMeasuredWidth(), getPaddingTop());
                    } else {
                        settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                    }
                }

            } else if (left == pl) {
                //已经回到了初始位置
                state = State.SWIPE_NONE;
                // The center is already at rest, so the helper is stopped and no settle starts;
                // settling stays false.
                dragHelper.abort();
            } else {
                // Mirror case for the left menu. With a 160px menu, a slow release at 90 is past
                // 80 and opens to 160, while a release at 60 closes.
                if (left > pl && leftView != null) {

                    //在初始位置的右边
                    if (xvel < -minVelocity) {
                        settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                    } else if (xvel > minVelocity) {
                        settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftView.getMeasuredWidth(), getPaddingTop());
                    } else {
                        if (Math.abs(left - pl) > leftView.getMeasuredWidth() / 2) {
                            //向右打开的距离过半，打开
                            settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftView.getMeasuredWidth(), getPaddingTop());
                        } else {
                            settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                        }
                    }

                } else {
                    // The center moved toward a side that has no menu, so it always slides back to
                    // rest.
                    settling = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                }


            }


            // smoothSlideViewTo returns true only when motion is still needed. The state becomes
            // SWIPE_SCROLL and a frame is posted so that computeScroll drives the animation.
            if (settling) {
                state = State.SWIPE_SCROLL;
                ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
            }


        }


        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // When a drag begins, the state becomes SWIPE_DRAG and the parent is told not to
            // intercept, so a vertically scrolling parent cannot take over the horizontal gesture.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                SwipeMenuLayout.this.state = State.SWIPE_DRAG;
                getParent().requestDisallowInterceptTouchEvent(true);
            }


        }


        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);

        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // changedView is always the center, since it is the only capturable child, and dx is
            // this step's shift.
            Log.d(TAG, "dragCallback------onViewPositionChanged--left:" + left + "--top:" + top + "--dx:" + dx + "--dy:" + dy);

            //非中心view的位移和中心view的位移要保持同步，因为有覆盖效果
            dispatchOffset(changedView, dx);


        }
    };

    /**
     * 如果是非中心view，则移动时要同步移动中心中的view，还有其他非处理中的其他view需要同步移动
     *
     * @param child child
     * @param dx    dx
     */
    final void dispatchOffset(View child, int dx) {

        // In overlay mode (1), offsetCenterChild moves only the center when it is not the changed
        // view. For a center drag this moves nothing, so the menus stay fixed under the sliding
        // center. In beside mode every other child follows by dx, keeping the menus attached to
        // the center's edges.
        if (swipeMode == 1) {
            offsetCenterChild(child, dx);
        } else {
            offsetOtherChildren(child, dx);
        }


    }

    /**
     * 其他要一直滚动的包括处理中的view，非处理中的view
     */
    private void offsetOtherChildren(View child, int dx) {


        // A zero step changes no positions, so the loop is skipped.
        if (dx != 0) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View otherChild = getChildAt(i);
                if (otherChild != child) {
                    otherChild.offsetLeftAndRight(dx);
                    invalidate();
                }
            }

        }
    }

    /**
     * 中心view要一直滚动，就只有中心中的View
     */
    private void offsetCenterChild(View child, int dx) {

        if (dx != 0) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View otherChild = getChildAt(i);
                // Only the center qualifies, and only when another child is the one that moved.
                if (otherChild != child && otherChild == centerView) {
                    otherChild.offsetLeftAndRight(dx);
                    invalidate();
                }
            }

        }

    }

    final boolean isCenterClosed() {

        // Closed means the center occupies exactly its laid-out rest span, paddingLeft to
        // paddingLeft plus its measured width; an offset of a single pixel counts as open.
        return (centerView.getLeft() == getPaddingLeft()) && (centerView.getRight() == getPaddingLeft() + centerView.getMeasuredWidth());


    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // dragCallback is already assigned here, because field initializers run before the
        // constructor body that calls init.
        dragHelper = ViewDragHelper.create(this, dragCallback);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, defStyleRes);

            swipeEnabled = ta.getBoolean(R.styleable.SwipeMenuLayout_swipe_enabled, true);
            // swipe_mode defaults to 0, beside mode. The field initializer for swipeMode has
            // already run, so this value stands.
            swipeMode = ta.getInt(R.styleable.SwipeMenuLayout_swipe_mode, 0);
            ta.recycle();
        }


    }


    /**
     * The overridden setOnClickListener stores its listener here instead of on this view; it is
     * called only through centerClickListener.
     */
    OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Installed on the center in onLayout. Clicks count only while the center is closed. They go
     * to clickListener with this layout as the view, or, if no listener is set, they become a
     * performClick on the parent.
     */
    private OnClickListener centerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isCenterClosed()) {
                if (clickListener != null) {
                    clickListener.onClick(SwipeMenuLayout.this);
                } else {

                    ViewParent parent = getParent();
                    if (parent != null && parent instanceof View) {
                        // hasOnClickListeners exists only from API 15, so on older platforms the
                        // parent is always clicked.
                        if (Build.VERSION.SDK_INT >= 15) {
                            if (((View) parent).hasOnClickListeners()) {
                                ((View) parent).performClick();
                            }
                        } else {
                            ((View) parent).performClick();
                        }

                    }
                }
            }
        }
    };
    // 0: 菜单在中心view旁边，1: 覆盖模式
    private int swipeMode = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The initial true is what is returned when a down touch closes the menu.
        boolean interceptResult = true;
        // While a settle animation runs, every event is taken from the children so that taps
        // cannot reach them mid-slide.
        if (state == State.SWIPE_SCROLL) {
            return true;
        } else {
            // A down touch while the menu rests open is checked against the center's bounds.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isCenterClosed() && state == State.SWIPE_NONE) {
                PointF eventPoint = WidgetUtils.getEventScreenPoint(this, ev);
                // A touch on the open center closes it and consumes the gesture instead of
                // starting a drag or a click.
                if (WidgetUtils.isPointInView(centerView, eventPoint.x, eventPoint.y)) {
                    close();
                    return interceptResult;
                }
            }

            if (swipeEnabled) {
                // The helper intercepts once it detects a horizontal drag past its touch slop on
                // the center.
                interceptResult = dragHelper.shouldInterceptTouchEvent(ev);
            } else {
                interceptResult = super.onInterceptTouchEvent(ev);
            }
            Log.d(TAG, "onInterceptTouchEvent----" + interceptResult);

            return interceptResult;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean eventResult = false;
        if (!swipeEnabled) {
            eventResult = super.onTouchEvent(event);
        } else {
            // Events arriving during a settle are not handled here.
            if (state == State.SWIPE_SCROLL) {
                eventResult = false;
            } else {
                dragHelper.processTouchEvent(event);
                // Returning true keeps the rest of the gesture stream coming to this view so the
                // helper sees it.
                eventResult = true;
            }

        }
        return eventResult;

    }

    @Override
    public boolean canScrollHorizontally(int direction) {

        // Reports to parents whether a swipe in this direction can still move the center, so
        // horizontal scrollers can defer to it.
        boolean horizontally = true;
        if (swipeEnabled) {
            final int left = centerView.getLeft();
            // For a negative direction this is true while the right menu shows, or, with a left
            // menu, until the center reaches paddingLeft plus that menu's width. With a 160px menu
            // and the center at 40, 40 < 160 gives true.
            if (direction < 0) {
                if (left < getPaddingLeft()) {
                    return horizontally;
                }
                if (leftView != null) {
                    horizontally = left < getPaddingLeft() + leftView.getMeasuredWidth();
                    return horizontally;
                }
            } else {
                // Mirror test for the right menu. With no menu on the tested side and the center
                // at rest, the call falls through to the default.
                if (left > getPaddingLeft()) {
                    return horizontally;
                }
                if (rightView != null) {
                    horizontally = left > getPaddingLeft() - rightView.getMeasuredWidth();
                    return horizontally;
                }
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) advances the slide one frame; while it reports more motion,
        // another frame is posted.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // This branch runs on every draw pass with no settle in progress, not only at the end
            // of one. It resets the state to SWIPE_NONE, reports whether the center ended open,
            // and clears the listener so that a close(runnable) callback fires at most once.
            state = State.SWIPE_NONE;
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(!isCenterClosed());
            }
            setOnSwipeListener(null);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached layouts are registered so the manager can close them; detaching removes them
        // from its set.
        SwipeMenuLayoutManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SwipeMenuLayoutManager.getInstance().unregister(this);

    }


    /**
     * 覆盖模式下左右菜单不能是Button
     *
     * @param child 左边或右边的菜单view
     */
    private void checkMenuNotButton(View child) {

        // In overlay mode a Button menu is rejected with IllegalArgumentException; onLayout calls
        // this for each menu.
        if (swipeMode == 1 && child instanceof Button) {
            throw new IllegalArgumentException("left or right can not be Button in overlay mode");
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {

        // The default params are MATCH_PARENT by WRAP_CONTENT with position 0, so a child added
        // without params becomes the center.
        return createDefaultParams();
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Parses XML attributes into a SwipeMenuLayout.LayoutParams, including the position
        // attribute.
        LayoutParams layoutParams = createLayoutParams(attrs);

        return layoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another class are converted here; the copy keeps width and height, and
        // position stays 0.
        LayoutParams lp = createLayoutParams(p);
        return lp;
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    protected LayoutParams createDefaultParams() {

        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {


        // Returning false for other param classes makes ViewGroup convert them through
        // generateLayoutParams.
        boolean isLayoutParams = p instanceof LayoutParams;
        return isLayoutParams;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        // Roles are re-read on every layout. If several children share a position, the last one
        // wins, and positions other than -1, 0 and 1 give a child no role.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // -1: 左边，0: 中间，1: 右边
            switch (lp.position) {
                case -1:
                    leftView = child;
                    checkMenuNotButton(child);
                    break;
                case 0:
                    centerView = child;
                    break;
                case 1:
                    rightView = child;
                    checkMenuNotButton(child);

                    break;

            }
        }
        // A center is required, and the layout fails on the first pass without one.
        if (centerView == null) {
            throw new RuntimeException("Center view must be added");
        }
        // The center's own click listener is kept if present on API 15 and above; on older
        // platforms it is always replaced by centerClickListener.
        if (Build.VERSION.SDK_INT >= 15) {
            if (!centerView.hasOnClickListeners()) {
                centerView.setOnClickListener(centerClickListener);
            }
        } else {
            centerView.setOnClickListener(centerClickListener);
        }


        // The center is placed first because both menu layouts read its left and right edges.
        layoutCenterChildren();

        if (swipeMode == 1) {
            layoutMenusOverlay();
        } else {
            layoutMenusBeside();
        }
        // Draws the center above the menus, which is what hides the menus in overlay mode.
        bringChildToFront(centerView);
    }

    /**
     * Every visible child that is not a menu is placed at the padding origin at its measured size.
     * Any layout pass therefore puts the center back at rest, whatever offset it had.
     */
    private void layoutCenterChildren() {
        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.position == -1 || lp.position == 1) {
                    continue;
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int curLeft = 0;
                int curTop = 0;
                curTop = paddingTop;
                curLeft = getPaddingLeft();

                child.layout(curLeft, curTop, curLeft + childWidth, curTop + childHeight);
            }
        }
    }


    /**
     * Overlay placement puts both menus under the center. The left menu shares the center's left
     * edge and the right menu its right edge: with a center at 0..1080 and a 200px right menu, the
     * menu sits at 880..1080.
     */
    private void layoutMenusOverlay() {
        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();


        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.position == -1 || lp.position == 1) {
                    final int childWidth = child.getMeasuredWidth();
                    final int childHeight = child.getMeasuredHeight();
                    int childTop = paddingTop;
                    int childLeft = 0;
                    switch (lp.position) {
                        case -1:
                            childLeft = centerView.getLeft();
                            break;
                        case 1:
                            childLeft = centerView.getRight() - childWidth;
                            break;

                    }


                    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                }
            }
        }
    }

    /**
     * Beside placement butts the menus against the center's edges: with a 160px left menu and a
     * center at 0..1080, the left menu sits at -160..0 and a right menu starts at 1080, outside
     * the view until dragged in.
     */
    private void layoutMenusBeside() {

        final int paddingTop = getPaddingTop();
        final int childCount = getChildCount();


        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.position == -1 || lp.position == 1) {
                    final int childWidth = child.getMeasuredWidth();
                    final int childHeight = child.getMeasuredHeight();
                    int childTop = paddingTop;
                    int childLeft = 0;
                    switch (lp.position) {
                        case -1:
                            childLeft = centerView.getLeft() - childWidth;
                            break;
                        case 1:
                            childLeft = centerView.getRight();
                            break;
                    }


                    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxHeight = 0;

        int childCount = getChildCount();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, each child is first measured to find the tallest.
        boolean measureMatchParentChildren = heightMode != MeasureSpec.EXACTLY;
        if (measureMatchParentChildren) {
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            if (maxHeight > 0) {
                // Every child is then re-measured at exactly that height, so match_parent children
                // fill the row. For example, children of 120 and 80 are both measured again at
                // exactly 120.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }


        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }


        // Vertical padding is added and the suggested minimum applied before resolving against the
        // spec.
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        height = Math.max(height, getSuggestedMinimumHeight());

        // The width comes from the suggested minimum resolved against the spec, so only an EXACTLY
        // spec gives the layout its parent's full width.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Private; only close(runnable) sets a listener, and computeScroll clears it.
     */
    private void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * When disabled, interception and touch handling fall back to the ViewGroup defaults, and an
     * open menu stays open until close is called.
     */
    public void setSwipeEnable(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    private OnSwipeListener swipeListener;

    /**
     * 关闭菜单
     */
    public void close() {
        close(null);
    }

    /**
     * 关闭菜单
     *
     * @param runnable 关闭之后的回调
     */
    public void close(final Runnable runnable) {
        // Ignored before the first layout and while a settle is running. The state is set to
        // SWIPE_SCROLL before sliding so that onInterceptTouchEvent takes the events meanwhile.
        if (centerView != null && state != State.SWIPE_SCROLL) {


            state = State.SWIPE_SCROLL;

            if (runnable != null) {


                // The runnable runs only if computeScroll later reports the center as closed.
                setOnSwipeListener(new OnSwipeListener() {
                    @Override
                    public void onSwipeEnd(boolean isOpen) {
                        if (!isOpen) {
                            runnable.run();
                        }
                    }
                });
            }


            // The settle frames are posted only when the center actually has to move.
            if (dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop())) {

                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

    }

    /**
     * 自定义的LayoutParams，继承了ViewGroup.LayoutParams。
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
      /**
       * 菜单的位置：-1 左边，0 中间，1 右边，默认为中间。
       */
      public int position = 0;

      public LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout);
        // Reads position from the same styleable as the container, defaulting to 0, the center.
        position = a.getInt(R.styleable.SwipeMenuLayout_position, 0);
        a.recycle();
      }

      public LayoutParams(int width, int height) {
        super(width, height);
      }

      public LayoutParams(ViewGroup.LayoutParams source) {
        // Only width and height are copied; position keeps its default of 0.
        super(source);
      }

    }

     public interface OnSwipeListener {
       /**
        * isOpen is true when the center did not end at its rest span.
        */
       void onSwipeEnd(boolean isOpen);
     }

    enum State {
      SWIPE_NONE,//最初
      SWIPE_DRAG,//在拖动
      SWIPE_SCROLL,//在滚动中


    }

    public static class SwipeMenuLayoutManager {

      /**
       * Holds strong references to each registered layout from attach until detach.
       */
      final Set<SwipeMenuLayout> layouts = new HashSet<>();

      /**
       * One manager is shared by every SwipeMenuLayout.
       */
      static final SwipeMenuLayoutManager instance = new SwipeMenuLayoutManager();


      public static SwipeMenuLayoutManager getInstance() {
        return instance;
      }

      final void register(SwipeMenuLayout layout) {
        layouts.add(layout);
      }

      final void unregister(SwipeMenuLayout layout) {
        layouts.remove(layout);
      }


      public boolean closeMenusOnOutsideTouch(Activity activity, MotionEvent event) {
        boolean isClosed = false;

        // Only down events are considered, and only when at least one layout is attached.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity != null && !layouts.isEmpty()) {

          ArrayList<SwipeMenuLayout> needCloseLayouts = new ArrayList<>();
          for (SwipeMenuLayout layout : layouts) {
            // Only layouts whose center is away from rest are candidates to close.
            if (!layout.isCenterClosed()) {
              needCloseLayouts.add(layout);
            }

          }
          if (!needCloseLayouts.isEmpty()) {

            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
              ViewGroup viewGroup = (ViewGroup) decorView;
              boolean isOutside = true;
              // Views found at the event's coordinates inside the window's decor view are matched
              // by identity against the open layouts.
              ArrayList<View> hittingViews = WidgetUtils.findViewsAt(viewGroup,event.getX(),event.getY());
              if (hittingViews != null && !hittingViews.isEmpty()) {
                for (View view : hittingViews) {
                  for (SwipeMenuLayout openedLayout : needCloseLayouts) {
                    if (openedLayout == view) {
                      isOutside = false;
                      // This break leaves only the inner loop; the outer loop keeps scanning,
                      // which does not change the result.
                      break;//如果找到命中的view，则这个事件算点击在滑动区域内部
                    }
                  }
                }
              }

              // If no hit view is an open layout, every open layout is closed and true is
              // returned. A touch on an open layout, or no open layouts at all, returns false.
              if (isOutside) {
                //如果是点击在SwipeMenuLayout的外部，则关闭所有的opened的SwipeMenuLayout
                for (SwipeMenuLayout openedLayout : needCloseLayouts) {
                  openedLayout.close();
                }
                isClosed = true;

              }


            }
          }

        }

        return isClosed;
      }
    }
}
