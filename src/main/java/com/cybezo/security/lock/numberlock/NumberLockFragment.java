/*
 * A keypad lock screen built on LockFragment that collects digits and checks them once four are
 * entered. createView inflates the layout, attaches the ten digit buttons and the delete button,
 * and collects four tip views that mark how many digits are held. Each digit tap appends to
 * inputDigits and repaints the tips. Once four or more digits are held, the joined string goes to
 * checkPassword, and a false result shakes the tip area. During the shake isLockInput blocks
 * further digits until the animation ends and clears the input. createView must run before
 * setNotification, which uses notificationView without a null check.
 */
package com.cybezo.security.lock.numberlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockFragment;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;

public class NumberLockFragment extends LockFragment {
    /**
     * Digits entered so far, one single-character string per tap, in tap order; emptied by
     * clearInput on each createView and after every wrong-entry shake.
     */
    ArrayList<String> inputDigits = new ArrayList<String>();
    View checkedTipsArea;
    private TextView notificationView;
    private TextView titleView;
    private ArrayList<View> tipViews = new ArrayList<View>();
    /**
     * True only while the wrong-entry shake runs; digit taps are dropped then, but the delete
     * listener does not read it.
     */
    boolean isLockInput;
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLockInput) {
                // Any keypad tap hides a notification left from the previous attempt.
                setNotification("");
                if (v != null) {
                    final String digit = digitForId(v.getId());
                    if (digit != null) {
                        inputDigits.add(digit);
                        refreshTips();
                        // The check runs on every digit tap once at least four are held, so taps
                        // 1, 2, 3, 4 submit "1234" on the fourth tap.
                        if (inputDigits.size() >= 4) {
                            if (!checkPassword(getInputString())) {
                                showWrongInputAnimation();
                            }
                        }
                    }
                }
            }
        }
    };
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setNotification("");
            // The guard keeps a delete on an empty entry from calling remove(-1).
            if (inputDigits.size() > 0)
                inputDigits.remove(inputDigits.size() - 1);
            refreshTips();
        }
    };

    /**
     * Maps a keypad view id to its digit; any other id gives null, which the digit listener
     * ignores without recording a tap.
     */
    private String digitForId(int id) {
        switch (id) {
            case R.id.tv_0:
                return "0";
            case R.id.tv_1:
                return "1";
            case R.id.tv_2:
                return "2";
            case R.id.tv_3:
                return "3";
            case R.id.tv_4:
                return "4";
            case R.id.tv_5:
                return "5";
            case R.id.tv_6:
                return "6";
            case R.id.tv_7:
                return "7";
            case R.id.tv_8:
                return "8";
            case R.id.tv_9:
                return "9";
            default:
                return null;
        }
    }

    /**
     * Joins the digits in entry order, so ["1","2","3","4"] becomes "1234"; an empty list gives
     * "".
     */
    final String getInputString() {

        StringBuilder sb = new StringBuilder();
        for (String digit : inputDigits) {
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Tip i shows pressed when i is below the digit count. With 2 digits, tips 0 and 1 are pressed
     * and 2 and 3 normal; with 0 digits the test is i > -1, so all tips are normal.
     */
    final void refreshTips() {
        for (int i = 0; i < tipViews.size(); i++) {
            final View v = tipViews.get(i);
            if (i > inputDigits.size() - 1)
                v.setBackgroundResource(R.drawable.lock_number_bg_normal);
            else
                v.setBackgroundResource(R.drawable.lock_number_bg_pressed);
        }
    }

    /**
     * Blocks digit input before the shake starts so no tap lands mid-animation; the end callback
     * clears the animation and the input, then unblocks.
     */
    final void showWrongInputAnimation() {
        isLockInput = true;
        CybezoAnimationUtils.shakeView(checkedTipsArea, SystemHelper.dpToPx(getContext(), 15.0F), 6, 500L, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkedTipsArea.clearAnimation();
                // Input is cleared before isLockInput drops, so the first tap after the shake
                // starts a fresh entry.
                clearInput();
                isLockInput = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected View createView(Context context) {
        // Emptying tipViews first stops tip views from an earlier inflation from piling up;
        // clearInput then runs with no tips, so it only empties the digits.
        tipViews.clear();
        clearInput();
        View view = LayoutInflater.from(context).inflate(R.layout.lock_number_view, null);
        checkedTipsArea = view.findViewById(R.id.area_checked_tips);
        // buttons area
        view.findViewById(R.id.tv_0).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_1).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_2).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_3).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_4).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_5).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_6).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_7).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_8).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_9).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_delete).setOnClickListener(deleteClickListener);

        // List order matters: refreshTips compares each tip's index against the digit count, so
        // tip_checked_1 must be index 0.
        tipViews.add(view.findViewById(R.id.tip_checked_1));
        tipViews.add(view.findViewById(R.id.tip_checked_2));
        tipViews.add(view.findViewById(R.id.tip_checked_3));
        tipViews.add(view.findViewById(R.id.tip_checked_4));

        notificationView = (TextView) view.findViewById(R.id.lock_notification);
        titleView = (TextView) view.findViewById(R.id.lock_title);

        setNotification("");
        return view;
    }

    @Override
    protected void clearInput() {
        inputDigits.clear();
        refreshTips();
    }

    @Override
    public void setTitle(String title) {
        // The null check lets setTitle be called before createView without failing; such a title
        // is simply not shown.
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    protected void setNotification(String text) {
        // Null or empty text hides the view with INVISIBLE, which keeps its layout space so the
        // screen does not shift.
        notificationView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        notificationView.setText(text);
    }
}
