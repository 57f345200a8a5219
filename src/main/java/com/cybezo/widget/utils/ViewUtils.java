/*
 * Static helpers that tint drawables, apply them to ImageViews and widen a view's touch target.
 * The loadTintedDrawable overloads inflate a vector drawable, tint it, and fall back to a
 * transparent drawable. setImageTint and setBackgroundTint use the platform tint lists from API 21
 * and a tinted copy of the drawable below that. The Res variants resolve the color resource first
 * as a color state list and then as a single color.
 */
package com.cybezo.widget.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    public static Drawable loadTintedDrawable(Resources res, int drawableRes, int color) {
        int[] colors = {color};
        // One empty state set matches every state, so the single color applies in all states.
        int[][] state = new int[1][0];

        ColorStateList colorStateList = new ColorStateList(state, colors);
        return loadTintedDrawable(res, drawableRes, colorStateList);
    }

    public static Drawable loadTintedDrawable(Resources res, int drawableRes, ColorStateList colorStateList) {
        // A null Resources is the only case that returns null.
        if (res == null) return null;

        // A new theme from these resources, with no style applied, is used for inflation.
        Resources.Theme theme = res.newTheme();
        Drawable drawable = null;
        // Ids of zero or below skip loading and get the transparent fallback.
        if (drawableRes > 0) {
            // VectorDrawableCompat.create returns null when the resource cannot be inflated as a
            // vector, which leads to the fallback below.
            drawable = VectorDrawableCompat.create(res, drawableRes, theme);
            if (colorStateList != null && drawable != null) {
                DrawableCompat.setTintList(drawable, colorStateList);
            }
        }
        if (drawable == null) {
            // The transparent color drawable is returned in place of null.
            drawable = ResourcesCompat.getDrawable(res, android.R.color.transparent, theme);
        }
        return drawable;
    }

    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // The work is posted to the parent instead of running at call time, so the hit rect is
        // read once layout has placed the view.
        final View real = (View) view.getParent();
        real.post(new Runnable() {
            @Override
            public void run() {
                //修改Bounds，扩大可用响应区域
                Rect bounds = new Rect();
                view.setEnabled(true);
                // The hit rect is in the parent's coordinates, which is what a TouchDelegate set
                // on the parent expects. For example, (10,10,50,50) widened by 8 on each side
                // becomes (2,2,58,58).
                view.getHitRect(bounds);
                if (top != 0 || bottom != 0 || left != 0 || right != 0) {
                    bounds.top -= top;
                    bounds.bottom += bottom;

                    bounds.left -= left;
                    bounds.right += right;
                }

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // The parent is read again at run time, and only a View parent can hold the
                // delegate; it replaces any delegate the parent already had.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void setImageTintColor(ImageView imageView, int drawableRes, int color) {
        // Null views and ids of zero or below are ignored.
        if (imageView == null || drawableRes <= 0) return;
        Drawable tinted = loadTintedDrawable(imageView.getResources(), drawableRes, color);
        imageView.setImageDrawable(tinted);
    }

    public static void setImageTint(ImageView imageView, int drawableRes, ColorStateList colorStateList) {
        if (imageView == null || drawableRes <= 0) return;
        // From API 21 the view tints the image itself; older versions get a tinted copy of the
        // drawable.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageTintList(colorStateList);
            imageView.setImageResource(drawableRes);
        } else {
            Drawable tinted = loadTintedDrawable(imageView.getResources(), drawableRes, colorStateList);
            imageView.setImageDrawable(tinted);
        }
    }

    public static void setImageTintRes(ImageView imageView, int drawableRes, int colorRes) {
        if (imageView == null) return;

        Resources resources = imageView.getResources();
        Resources.Theme theme = resources.newTheme();
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesCompat.getColorStateList(resources, colorRes, theme);
        } catch (Resources.NotFoundException notFound) {
            // A missing state-list resource is logged, and the single-color lookup below is tried
            // next.
            notFound.printStackTrace();
        }

        if (colorStateList == null) {
            try {
                int color = ResourcesCompat.getColor(resources, colorRes, theme);
                ViewUtils.setImageTintColor(imageView, drawableRes, color);
            } catch (Resources.NotFoundException notFound) {
                notFound.printStackTrace();
            }
        } else {
            ViewUtils.setImageTint(imageView, drawableRes, colorStateList);
        }
    }

    public static void setBackgroundTint(ImageView imageView, int drawableRes, ColorStateList colorStateList) {
        if (imageView == null || drawableRes <= 0) return;
        // Same split by API level as setImageTint, applied to the background.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setBackgroundTintList(colorStateList);
            imageView.setBackgroundResource(drawableRes);
        } else {
            Drawable tinted = loadTintedDrawable(imageView.getResources(), drawableRes, colorStateList);
            imageView.setBackgroundDrawable(tinted);
        }
    }


    public static void setBackgroundTintRes(ImageView imageView, int drawableRes, int colorRes) {
        if (imageView == null) return;

        Resources resources = imageView.getResources();
        Resources.Theme theme = resources.newTheme();
        ColorStateList colorStateList = null;
        try {
            // A lookup failure is swallowed and leaves the list null, so the single-color path
            // below runs.
            colorStateList = ResourcesCompat.getColorStateList(resources, colorRes, theme);
        } catch (Resources.NotFoundException ignored) {

        }

        if (colorStateList == null) {
            try {
                int color = ResourcesCompat.getColor(resources, colorRes, theme);
                ViewUtils.setImageTintColor(imageView, drawableRes, color);
            } catch (Resources.NotFoundException ignored) {

            }
        } else {
            ViewUtils.setBackgroundTint(imageView, drawableRes, colorStateList);
        }
    }
}
