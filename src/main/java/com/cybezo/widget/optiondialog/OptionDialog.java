package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cybezo.pousheng.R;

/**
 * A floating panel over an activity (a bottom sheet, a drop-down under the action bar, ...): a
 * subclass builds its content in createContentView, or the content is given with setContentView.
 * Position, width, margins and animations are set with the chained setters before show. A shown
 * dialog is registered with the activity's OptionDialogManager under its tag.
 */
public class OptionDialog {
    /**
     * Dim of the screen behind a dialog, from 0 (none) to 1 (black).
     */
    public static final float DEFAULT_DIM = 0.5f;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Window animation style used when animations are enabled.
     */
    protected int animationStyle = android.R.style.Animation_Dialog;
    private boolean animationEnabled = true;
    private int inAnimation;
    private int outAnimation;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private int gravity = Gravity.CENTER;
    private boolean fullWidth;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private View contentView;
    private FrameLayout container;
    private Dialog dialog;
    private OptionDialogManager manager;
    private OnDialogStateChangeListener stateChangeListener;
    private boolean dismissing;
    private boolean dimEnabled = true;
    private float dimAmount = DEFAULT_DIM;
    private boolean focusable = true;

    public OptionDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the content view; the default returns the view given with setContentView.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup root) {
        return contentView;
    }

    /**
     * Called right after the dialog is shown.
     */
    protected void onShow() {
    }

    /**
     * Called once the dialog is gone.
     */
    protected void onDismiss() {
    }

    public OptionDialog setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public OptionDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public OptionDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * Where the panel sits on the screen, a Gravity value such as Gravity.BOTTOM.
     */
    public OptionDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public OptionDialog setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        return this;
    }

    /**
     * Space between the screen edges and the panel, in pixels; the top margin counts from the top
     * of the screen for top or centered panels, the bottom margin from the bottom for bottom ones.
     */
    public OptionDialog setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /**
     * Whether the screen behind is dimmed, and by how much (0 to 1).
     */
    public OptionDialog setBackgroundDim(boolean enabled, float amount) {
        dimEnabled = enabled;
        dimAmount = amount;
        return this;
    }

    /**
     * A dialog that is not focusable leaves the keyboard focus with the activity behind.
     */
    public OptionDialog setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    /**
     * Window animation: enabled with the given style, or none.
     */
    public OptionDialog setAnimationEnabled(boolean enabled, int style) {
        animationEnabled = enabled;
        animationStyle = style;
        return this;
    }

    /**
     * View animations (R.anim) played on the content when it shows and before it goes; they take
     * the place of the window animation.
     */
    public OptionDialog setAnimations(int inAnimation, int outAnimation) {
        this.inAnimation = inAnimation;
        this.outAnimation = outAnimation;
        return this;
    }

    public void setOnDialogStateChangeListener(OnDialogStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows the panel over activity, which must implement OptionDialogManagerImpl; a panel shown
     * there before under the same tag is dismissed first.
     */
    public void show(Activity activity, String tag) {
        if (dialog != null) {
            return;
        }
        manager = ((OptionDialogManagerImpl) activity).getOptionDialogManager();
        dialog = new Dialog(activity, R.style.OptionDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(activity);
        View content = createContentView(LayoutInflater.from(activity), container);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content);
        container.setPadding(marginLeft, 0, marginRight, 0);
        dialog.setContentView(container);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (stateChangeListener != null) {
                    stateChangeListener.onCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                dismissing = false;
                if (manager != null) {
                    manager.remove(OptionDialog.this);
                }
                OptionDialog.this.onDismiss();
                if (stateChangeListener != null) {
                    stateChangeListener.onDismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? marginBottom : marginTop;
        params.dimAmount = dimAmount;
        window.setAttributes(params);
        if (!dimEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (!focusable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        window.setWindowAnimations(animationEnabled && inAnimation == 0 ? animationStyle : 0);
        manager.add(tag, this);
        dialog.show();
        if (inAnimation != 0) {
            content.startAnimation(AnimationUtils.loadAnimation(activity, inAnimation));
        }
        onShow();
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    /**
     * Closes the panel, after its out animation when one is set.
     */
    public void dismiss() {
        if (dialog == null || dismissing) {
            return;
        }
        final Dialog shown = dialog;
        if (outAnimation != 0 && container.getChildCount() > 0) {
            dismissing = true;
            Animation animation = AnimationUtils.loadAnimation(context, outAnimation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shown.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.getChildAt(0).startAnimation(animation);
        } else {
            shown.dismiss();
        }
    }

    /**
     * Closes the panel at once, without its out animation (or the rest of one already running),
     * as when its activity is destroyed.
     */
    void dismissNow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Told when the panel shows, when the user cancels it (back key, touch outside) and when it
     * is gone.
     */
    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        void onCancel();
    }
}
