/*
 * Animates a view's layout height on each frame. EXPAND measures the natural height at the view's
 * width, starts it visible at height 0 and grows it; COLLAPSE shrinks it from its current height
 * and then hides it.
 */
package com.cybezo.anim.animator;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from nothing to its natural height (EXPAND), or shrinks it to nothing and then
 * hides it (COLLAPSE).
 */
public class ExpandCollapseAnimation extends Animation {
    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private final View view;
    private final int type;
    private final int fullHeight;

    public ExpandCollapseAnimation(View view, int type) {
        this.view = view;
        this.type = type;
        if (type == EXPAND) {
            // A view not yet laid out has width 0, so the parent's width is used for measuring.
            int width = view.getWidth() > 0 ? view.getWidth()
                    : ((View) view.getParent()).getWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fullHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            fullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (type == EXPAND) {
            // The final frame sets WRAP_CONTENT rather than the measured height, so the view can
            // still resize later.
            params.height = interpolatedTime >= 1f ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (fullHeight * interpolatedTime);
        } else if (interpolatedTime >= 1f) {
            view.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // For example, fullHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
            params.height = fullHeight - (int) (fullHeight * interpolatedTime);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the view's bounds change.
        return true;
    }
}
