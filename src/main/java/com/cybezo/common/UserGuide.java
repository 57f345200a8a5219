/*
 * Shows one-time guide tooltips, each anchored to a given view and remembered by its own boolean
 * flag in the app's shared preferences. Each public show method checks its flag, then checks the
 * static dialog slot, so only one tip is on screen at a time. It then calls showTips, which builds
 * and shows an EasyDialog and stores it in that slot, and finally marks its flag as shown. The
 * dismiss callback clears the slot so the next guide can appear. If a guide is skipped because
 * another tip is open, its flag stays false, so a later call can still show it.
 */
package com.cybezo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.tips.EasyDialog;

/**
 * Description：<新手指引>
 */
public class UserGuide {
    /**
     * Shared by all five guides: non-null while a tip is open, set in showTips and cleared only by
     * the dismiss callbacks.
     */
    static EasyDialog guideDialog = null;

    /**
     * 显示快速前往的指引
     */
    public static void showGotoGuide(final Context context, final View arrowAt) {
        // A guide that was already shown returns here without touching the dialog slot.
        if (!isGotoGuideShown(context)) {
            // When another tip is open, this guide is skipped and its flag is not written, so it
            // is tried again on the next call.
            if (guideDialog == null) {
                showTips(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        // Clearing the slot on dismiss is what lets any other guide show
                        // afterwards; without it every later show call would stop at the null
                        // check.
                        guideDialog = null;
                    }
                }, context.getString(R.string.goto_quickly), arrowAt, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black), 1);
                // The flag is written as soon as the tip is shown, not when the user closes it, so
                // even a tip dismissed at once will never show again.
                setGotoGuideShown(context, true);
            }
        }
    }

    /**
     * Same as the full overload, with no click listener on the tip.
     */
    private static void showTips(Context context, EasyDialog.OnEasyDialogDismissed dismissed, String msg, View arrowAt, int bgColor, int textColor, int direction) {
        showTips(context, dismissed, msg, arrowAt, bgColor, textColor, direction, null);
    }

    private static void showTips(Context context, EasyDialog.OnEasyDialogDismissed dismissed, String msg, View arrowAt, int bgColor, int textColor, int direction, View.OnClickListener listener) {

        // Inflated with a null parent, so the tip view gets its size and position from the dialog
        // rather than from a parent ViewGroup.
        View tipsView = LayoutInflater.from(context).inflate(R.layout.simple_tips, null);
        TextView textView = (TextView) tipsView.findViewById(R.id.tips_text);
        textView.setTextColor(textColor);
        textView.setText(msg);
        // The dialog is stored in the static slot before show(). The tip fades in from 0.2 to full
        // alpha and out to 0 over 200 ms each, keeps 8dp side margins, and closes on an outside
        // touch.
        guideDialog = new EasyDialog(context)
                .setLayout(tipsView)
                .setBackgroundColor(bgColor)
                .setGravity(direction)
                .setLocationByAttachedView(arrowAt)
                .setAnimationAlphaShow(200, 0.2f, 1f)
                .setAnimationAlphaDismiss(200, 1f, 0.0f)
                .setTouchOutsideDismiss(true).setMatchParent(false).setMarginLeftAndRight(SystemHelper.dpToPx(context, 8f), SystemHelper.dpToPx(context, 8f))
                .setOutsideColor(ContextCompat.getColor(context, R.color.outside_color_trans))
                .setOnClickListener(listener);
        // The dismiss callback is attached before show() is called on the dialog.
        guideDialog.setOnEasyDialogDismissed(dismissed);
        guideDialog.show();
    }

    /**
     * Writes "guide_goto". Passing false resets the flag so the goto tip can show again; apply()
     * updates the in-memory value at once and saves to disk in the background.
     */
    public static void setGotoGuideShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("guide_goto", shown);
        editor.apply();
    }

    /**
     * A missing key reads as false, so on a fresh install the goto tip is shown on its first
     * request.
     */
    public static boolean isGotoGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean isshown = sp.getBoolean("guide_goto", false);
        return isshown;
    }

    /**
     * Same flow as showGotoGuide, with the add-to-common-use text and the "guide_common_use" flag.
     */
    public static void showCommonUseGuide(final Context context, final View arrowAt) {
        if (!isCommonUseGuideShown(context)) {
            if (guideDialog == null) {
                showTips(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.add_to_common_use), arrowAt, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black), 1);
                setCommonUseGuideShown(context, true);
            }
        }
    }

    /**
     * Writes "guide_common_use" in the same preferences file the other guides use.
     */
    public static void setCommonUseGuideShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("guide_common_use", shown);
        editor.apply();
    }

    /**
     * Reads "guide_common_use", defaulting to false when it has never been written.
     */
    public static boolean isCommonUseGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean isshown = sp.getBoolean("guide_common_use", false);
        return isshown;
    }

    /**
     * Same flow as showGotoGuide, with the invite-collab text and the "invite_collab" flag.
     */
    public static void showInviteCollabGuide(final Context context, final View arrowAt) {
        if (!isInviteCollabGuideShown(context)) {
            if (guideDialog == null) {
                showTips(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.invite_collabermember), arrowAt, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black), 1);
                setInviteCollabGuideShown(context, true);
            }
        }
    }

    /**
     * Writes "invite_collab"; false makes the invite-collab tip eligible again.
     */
    public static void setInviteCollabGuideShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("invite_collab", shown);
        editor.apply();
    }

    /**
     * Reads "invite_collab", defaulting to false.
     */
    public static boolean isInviteCollabGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean isshown = sp.getBoolean("invite_collab", false);
        return isshown;
    }

    /**
     * Same flow as showGotoGuide, with the message-type filter text and the "msg_filter" flag.
     */
    public static void showMsgFilterGuide(final Context context, final View arrowAt) {
        if (!isMsgFilterGuideShown(context)) {
            if (guideDialog == null) {
                showTips(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.filter_msg_type), arrowAt, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black), 1);
                setMsgFilterGuideShown(context, true);
            }
        }
    }

    /**
     * Writes "msg_filter"; false makes the filter tip eligible again.
     */
    public static void setMsgFilterGuideShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("msg_filter", shown);
        editor.apply();
    }

    /**
     * Reads "msg_filter", defaulting to false.
     */
    public static boolean isMsgFilterGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean isshown = sp.getBoolean("msg_filter", false);
        return isshown;
    }

    /**
     * Same flow as showGotoGuide, with the invite-member text and the "invite_colleague" flag.
     */
    public static void showInviteColleagueGuide(final Context context, final View arrowAt) {
        if (!isInviteColleagueGuideShown(context)) {
            if (guideDialog == null) {
                showTips(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.invite_member), arrowAt, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.black), 1);
                setInviteColleagueGuideShown(context, true);
            }
        }
    }

    /**
     * Writes "invite_colleague"; false makes the invite-colleague tip eligible again.
     */
    public static void setInviteColleagueGuideShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("invite_colleague", shown);
        editor.apply();
    }

    /**
     * Reads "invite_colleague", defaulting to false.
     */
    public static boolean isInviteColleagueGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean isshown = sp.getBoolean("invite_colleague", false);
        return isshown;
    }
}
