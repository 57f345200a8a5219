package com.cybezo.anim;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.cybezo.pousheng.R;

/**
 * Activity transitions and view slide animations. Pages open either as a popup rising from the
 * bottom or pushed in from the right; each kind has its closing counterpart. The activity
 * methods are called right after startActivity or finish, so they replace the default transition.
 */
public class CybezoAnimationUtils {

    /**
     * The started activity rises from the bottom over the current one.
     */
    public static void slideInFromBottom(Activity activity) {
        // R.anim.anim_activity_hold is the exit animation of the current activity, which stays
        // underneath while the new page rises over it.
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.anim_activity_hold);
    }

    /**
     * The started activity pushes in from the right, the current one leaves to the left.
     */
    public static void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Closing a popup page: the finishing activity sinks to the bottom.
     */
    public static void playExitAnimation(Activity activity) {
        // The opening and closing animations mirror slideInFromBottom(Activity): here the page
        // below plays R.anim.anim_activity_hold while the finishing one sinks.
        activity.overridePendingTransition(R.anim.anim_activity_hold, R.anim.slide_bottom_out);
    }

    /**
     * Closing a pushed page: the finishing activity leaves to the right, the one below comes back
     * from the left.
     */
    public static void applyPageCloseAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Shows the view sliding down from above its place.
     */
    public static void slideInFromTop(View view) {
        slideIn(view, R.anim.slide_top_in);
    }

    /**
     * Shows the view sliding up from below its place.
     */
    public static void slideInFromBottom(View view) {
        slideIn(view, R.anim.slide_bottom_in);
    }

    /**
     * Slides the view up out of sight, then hides it.
     */
    public static void slideOutToTop(View view) {
        slideOut(view, R.anim.slide_top_out);
    }

    /**
     * Slides the view down out of sight, then hides it.
     */
    public static void slideOutToBottom(View view) {
        slideOut(view, R.anim.slide_bottom_out);
    }

    /**
     * Shakes the view sideways by distance pixels, times back-and-forth swings within duration.
     */
    public static void shakeView(View view, int distance, int times, long duration, Animation.AnimationListener listener) {
        // The translation runs 0 to distance on X. CycleInterpolator(times) turns it into a sine,
        // so the view swings to +distance and -distance and ends at its place. Example: distance
        // 10, times 3, duration 600 gives three ±10 px swings of 200 ms each.
        TranslateAnimation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setInterpolator(new CycleInterpolator(times));
        shake.setDuration(duration);
        shake.setAnimationListener(listener);
        view.startAnimation(shake);
    }

    private static void slideIn(View view, int animation) {
        // Stops any running slide first, so the new one starts from the view's place. VISIBLE is
        // set after the clear, so it is the last visibility this call leaves.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animation));
    }

    private static void slideOut(final View view, int animation) {
        // Same clear as in slideIn, so only the new slide's listener is attached to the running
        // animation.
        view.clearAnimation();
        Animation out = AnimationUtils.loadAnimation(view.getContext(), animation);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only once the slide ends, so it stays visible while it moves.
                // GONE also gives its space back to the layout.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(out);
    }
}
