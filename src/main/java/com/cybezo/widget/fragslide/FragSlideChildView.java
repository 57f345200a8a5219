package com.cybezo.widget.fragslide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * One page of a FragSlideContainerView. The page is moved sideways through its scroll x: 0 shows
 * it in place, minus its width puts it fully off to the right. A drag from the left edge moves it
 * to the right and pops it when let go past half way (or flung); the page behind follows at
 * scrollBehindScale of the distance and is dimmed by up to fadePercent while covered.
 */
public class FragSlideChildView extends FrameLayout {
    private static final int ANIMATION_DURATION = 300;
    /**
     * Width of the strip at the left edge where a drag to pop can start, in dp.
     */
    private static final int EDGE_SIZE_DP = 24;

    private FragSlideChildView behindView;
    private OnToggleChangedListener toggleListener;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private float fadePercent;
    private float scrollBehindScale;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int edgeSize;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private boolean edgeTouched;
    private float downX;
    private float downY;
    /**
     * Whether the top half of the way (offset 50 and up) was last reported.
     */
    private boolean onTopSide = true;

    public FragSlideChildView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is eight times the system minimum, so only a fast flick pops a page
        // dragged less than half way.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        // 24 dp at density 2 gives 48 px.
        edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setBehindView(FragSlideChildView behindView) {
        this.behindView = behindView;
    }

    public void setOnToggleChangedListener(OnToggleChangedListener listener) {
        this.toggleListener = listener;
    }

    public void setShadow(Drawable shadowDrawable, int shadowWidth) {
        this.shadowDrawable = shadowDrawable;
        this.shadowWidth = shadowWidth;
    }

    public void setFadePercent(float fadePercent) {
        this.fadePercent = fadePercent;
    }

    public void setScrollBehindScale(float scrollBehindScale) {
        this.scrollBehindScale = scrollBehindScale;
    }

    public boolean isScrolling() {
        // While dragged or animating, a new edge touch is ignored (see onInterceptTouchEvent).
        return dragging || (animator != null && animator.isRunning());
    }

    /**
     * Puts the page at x and slides it into place; x 0 places it at once.
     */
    public void startScrollFrom(int x, int y) {
        // With x minus the page width, the page enters from the right edge.
        scrollTo(x, y);
        animateTo(0, false);
    }

    /**
     * Slides the page out to the right and then asks for it to be removed.
     */
    public void startPopAnimation() {
        if (toggleListener != null) {
            toggleListener.onPopStart();
        }
        // The target is not 0, so onScrollFinished asks for removal and reports onPopEnd(false).
        animateTo(-getPageWidth(), false);
    }

    private int getPageWidth() {
        int width = getWidth();
        // Before the first layout the width is 0; the parent's width stands in so a pop started
        // right after adding still has a distance to travel.
        if (width == 0 && getParent() instanceof View) {
            width = ((View) getParent()).getWidth();
        }
        return width;
    }

    private void animateTo(final int targetX, final boolean touchScroll) {
        // Canceling sets the old animator's own canceled flag, so it never reports a finish for
        // its old target.
        if (animator != null) {
            animator.cancel();
        }
        int startX = getScrollX();
        // No animation would run and no end callback would come, so the finish is reported at
        // once.
        if (startX == targetX) {
            onScrollFinished(targetX, touchScroll);
            return;
        }
        animator = ValueAnimator.ofInt(startX, targetX);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per animator: ValueAnimator also calls onAnimationEnd after a cancel, and without
            // this flag a canceled slide would still finish and could remove the page.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    // Lands exactly on the target even if the last frame stopped short.
                    scrollTo(targetX, 0);
                    onScrollFinished(targetX, touchScroll);
                }
            }
        });
        animator.start();
    }

    /**
     * In place: the page shows and the one behind can be hidden. Off the right edge: the page is
     * removed.
     */
    private void onScrollFinished(int x, boolean touchScroll) {
        OnToggleChangedListener listener = toggleListener;
        if (listener == null) {
            return;
        }
        // Any target other than 0 is taken as off the right edge.
        if (x == 0) {
            listener.onPopEnd(true);
        } else {
            listener.onRemoveRequest();
            listener.onPopEnd(touchScroll);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getPageWidth();
        if (width <= 0) {
            return;
        }
        // How much of this page is in view, from 0 to 100.
        int offset = Math.max(0, Math.min(100, 100 * (width + l) / width));
        if (behindView != null) {
            // With this page fully out (l = -width) the page behind is at 0; with it in place the
            // page behind is shifted left by width * scrollBehindScale, e.g. 400 * 0.3 = 120 px.
            behindView.scrollTo((int) ((width + l) * scrollBehindScale), 0);
        }
        if (toggleListener != null) {
            // onTopSide starts true, so the first side report comes when the page first passes
            // half way out.
            boolean topSide = offset >= 50;
            if (topSide != onTopSide) {
                onTopSide = topSide;
                if (topSide) {
                    toggleListener.onSlideToTop();
                } else {
                    toggleListener.onSlideToBehind();
                }
            }
            toggleListener.onScrollChanged(this, behindView, offset);
        }
        // Dim and shadow depend on the scroll position and must be redrawn.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int scrollX = getScrollX();
        if (scrollX < 0) {
            int width = getPageWidth();
            // The uncovered strip left of the page, in the scrolled canvas: dim it, then the shadow.
            if (fadePercent > 0 && width > 0) {
                // Example: fadePercent 0.6, width 400, scrollX -100 gives 255 * 0.6 * 300 / 400 =
                // 114; the dim fades to 0 as the page leaves.
                fadePaint.setAlpha((int) (255 * fadePercent * (width + scrollX) / width));
                canvas.drawRect(scrollX, 0, 0, getHeight(), fadePaint);
            }
            if (shadowDrawable != null && shadowWidth > 0) {
                // The shadow sits just left of the page's left edge, which stays at x 0 in the
                // scrolled canvas.
                shadowDrawable.setBounds(-shadowWidth, 0, 0, getHeight());
                shadowDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A page with no page behind or no listener never starts a drag.
        if (behindView == null || toggleListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a down inside the edge strip, and not while the page is moving, can lead to
                // a drag.
                edgeTouched = downX < edgeSize && !isScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeTouched && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    // The move must go right past the touch slop and more sideways than vertical;
                    // other moves are left to the children.
                    if (dx > touchSlop && dx > dy) {
                        startDrag(ev);
                        return true;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the chance to drag until the next down.
                edgeTouched = false;
                break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Restarts from the current point so the page does not jump by the slop distance.
        downX = ev.getX();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        // Keeps ancestors from taking the gesture while the page is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        toggleListener.onPopStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // A drag may start here too when no child took the touch.
            onInterceptTouchEvent(ev);
            // Returning true for an edge down keeps the following moves coming to this view.
            return edgeTouched || dragging;
        }
        velocityTracker.addMovement(ev);
        // ev.getX() is in this view's own coordinates, which do not move with the scroll.
        int width = getPageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag to the right gives a negative scroll x; the clamp keeps the page between
                // in place and fully out.
                int x = (int) -(ev.getX() - downX);
                scrollTo(Math.max(-width, Math.min(0, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second; positive means to the right.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                edgeTouched = false;
                // Example: with width 400, a slow release pops only when the scroll x is below
                // -200.
                boolean pop = velocity > minFlingVelocity || -getScrollX() > width / 2;
                if (pop) {
                    animateTo(-width, true);
                } else {
                    // onPopEnd(true) follows once the page is back in place.
                    toggleListener.onPopCancel();
                    animateTo(0, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Callbacks of the page to its container.
     */
    public interface OnToggleChangedListener {
        /**
         * A pop (drag or animation) starts: the page behind must be shown.
         */
        void onPopStart();

        /**
         * A slide ended; true when the page came to rest in place.
         */
        void onPopEnd(boolean touchScroll);

        /**
         * A drag was let go before half way; the page goes back in place.
         */
        void onPopCancel();

        /**
         * The page moved back past half way: it owns the screen again.
         */
        void onSlideToTop();

        /**
         * The page moved out past half way: the page behind owns the screen.
         */
        void onSlideToBehind();

        /**
         * v is this page, pop the page behind it, scrollOffset how much of v is in view (0-100).
         */
        void onScrollChanged(View v, View pop, int scrollOffset);

        /**
         * The page slid off and asks to be removed.
         */
        void onRemoveRequest();
    }
}
