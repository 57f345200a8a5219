// Stand-in for the EasyDialog tip popup library (a bubble with an arrow pointing at a view): a
// small working replacement. The tip is shown in a full-screen translucent dialog, placed beside
// the attached view on the side given by the gravity, with its arrow at the view's centre.
package com.cybezo.widget.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EasyDialog {
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    private final Context context;
    private final float density;
    private final FrameLayout rootLayout;
    private final LinearLayout tipLayout;
    private final FrameLayout contentLayout;
    private final ArrowView arrowView;
    private Dialog dialog;

    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private int backgroundColor = Color.WHITE;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private int showDuration;
    private float[] showAlphas;
    private int dismissDuration;
    private float[] dismissAlphas;
    private View.OnClickListener onClickListener;
    private OnEasyDialogDismissed onEasyDialogDismissed;
    private boolean dismissing;

    public EasyDialog(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        rootLayout = new FrameLayout(context);
        tipLayout = new LinearLayout(context);
        contentLayout = new FrameLayout(context);
        arrowView = new ArrowView(context);
        rootLayout.addView(tipLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public EasyDialog setLayout(View layout) {
        contentLayout.removeAllViews();
        contentLayout.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showDuration = duration;
        showAlphas = values;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissDuration = duration;
        dismissAlphas = values;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    /** Called when the tip itself is tapped; the tip then closes. */
    public EasyDialog setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public EasyDialog setOnEasyDialogDismissed(OnEasyDialogDismissed listener) {
        onEasyDialogDismissed = listener;
        return this;
    }

    public EasyDialog show() {
        buildTip();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(rootLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onEasyDialogDismissed != null) {
                    onEasyDialogDismissed.onDismissed();
                }
            }
        });
        tipLayout.setVisibility(View.INVISIBLE);
        tipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placeTip();
                tipLayout.setVisibility(View.VISIBLE);
                animateAlpha(showDuration, showAlphas, null);
            }
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        animateAlpha(dismissDuration, dismissAlphas, new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                dialog.dismiss();
            }
        });
    }

    private void buildTip() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(4 * density);
        contentLayout.setBackground(background);
        arrowView.color = backgroundColor;
        arrowView.gravity = gravity;

        tipLayout.removeAllViews();
        boolean vertical = gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM;
        tipLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int arrowLong = (int) (16 * density);
        int arrowShort = (int) (8 * density);
        LinearLayout.LayoutParams arrowParams = vertical
                ? new LinearLayout.LayoutParams(arrowLong, arrowShort)
                : new LinearLayout.LayoutParams(arrowShort, arrowLong);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow sits on the side facing the attached view: above the bubble when the tip is
        // below the view, left of it when the tip is on the view's right, and so on.
        if (gravity == GRAVITY_BOTTOM || gravity == GRAVITY_RIGHT) {
            tipLayout.addView(arrowView, arrowParams);
            tipLayout.addView(contentLayout, contentParams);
        } else {
            tipLayout.addView(contentLayout, contentParams);
            tipLayout.addView(arrowView, arrowParams);
        }
        FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        tipParams.width = vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        tipParams.leftMargin = vertical && matchParent ? marginLeft : 0;
        tipParams.rightMargin = vertical && matchParent ? marginRight : 0;
        tipLayout.setLayoutParams(tipParams);
    }

    private void placeTip() {
        int[] rootOnScreen = new int[2];
        rootLayout.getLocationOnScreen(rootOnScreen);
        int anchorX = 0, anchorY = 0, anchorWidth = 0, anchorHeight = 0;
        if (attachedView != null) {
            int[] anchorOnScreen = new int[2];
            attachedView.getLocationOnScreen(anchorOnScreen);
            anchorX = anchorOnScreen[0] - rootOnScreen[0];
            anchorY = anchorOnScreen[1] - rootOnScreen[1];
            anchorWidth = attachedView.getWidth();
            anchorHeight = attachedView.getHeight();
        }
        int tipWidth = tipLayout.getWidth();
        int tipHeight = tipLayout.getHeight();
        int rootWidth = rootLayout.getWidth();
        int rootHeight = rootLayout.getHeight();
        float x;
        float y;
        if (gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM) {
            float centreX = anchorX + anchorWidth / 2f;
            x = clamp(centreX - tipWidth / 2f, marginLeft, rootWidth - marginRight - tipWidth);
            y = gravity == GRAVITY_BOTTOM ? anchorY + anchorHeight : anchorY - tipHeight;
            arrowView.setTranslationX(clamp(centreX - x - arrowView.getWidth() / 2f, 0, tipWidth - arrowView.getWidth()));
        } else {
            float centreY = anchorY + anchorHeight / 2f;
            y = clamp(centreY - tipHeight / 2f, 0, rootHeight - tipHeight);
            x = gravity == GRAVITY_RIGHT ? anchorX + anchorWidth : anchorX - tipWidth;
            arrowView.setTranslationY(clamp(centreY - y - arrowView.getHeight() / 2f, 0, tipHeight - arrowView.getHeight()));
        }
        // With a match-parent tip the margins already set its left edge.
        if (!(matchParent && (gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM))) {
            tipLayout.setX(x);
        }
        tipLayout.setY(y);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private void animateAlpha(int duration, float[] values, final Runnable end) {
        if (values == null || values.length == 0) {
            if (end != null) {
                end.run();
            }
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "alpha", values);
        animator.setDuration(duration);
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    /** The small triangle that points from the bubble at the attached view. */
    private static final class ArrowView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        int color;
        int gravity;

        ArrowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            if (gravity == GRAVITY_BOTTOM) {
                path.moveTo(0, h);
                path.lineTo(w / 2, 0);
                path.lineTo(w, h);
            } else if (gravity == GRAVITY_TOP) {
                path.moveTo(0, 0);
                path.lineTo(w / 2, h);
                path.lineTo(w, 0);
            } else if (gravity == GRAVITY_RIGHT) {
                path.moveTo(w, 0);
                path.lineTo(0, h / 2);
                path.lineTo(w, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w, h / 2);
                path.lineTo(0, h);
            }
            path.close();
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }
}
