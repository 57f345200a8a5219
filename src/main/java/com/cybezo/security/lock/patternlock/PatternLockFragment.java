/*
 * A pattern-drawing lock screen built on LockFragment. createView inflates the layout, builds a
 * PatternView of CirclePointPattern cells with size 3, taking its dimensions and colors from
 * resources, and adds it to the container. The view reports back through changeListener: a
 * finished pattern string goes to checkPassword. On failure, resetRunnable is posted to clear the
 * grid one second later. Any change before then cancels that pending reset and hides the
 * notification.
 */
package com.cybezo.security.lock.patternlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockFragment;

public class PatternLockFragment extends LockFragment {
    PatternView patternView;
    private TextView titleView;
    private TextView notificationView;
    private PatternView.OnChangedListener changeListener = new PatternView.OnChangedListener() {
        @Override
        public void onPatternChanged() {
            setNotification("");
            // Cancelling the pending reset keeps a new drawing from being wiped by a reset posted
            // for the previous wrong pattern.
            patternView.removeCallbacks(resetRunnable);
        }

        @Override
        public boolean checkPattern(String pattern) {
            boolean success = checkPassword(pattern);
            if (!success) {
                // Posting on patternView runs the reset on the UI thread after 1000 ms, so the
                // wrong pattern stays visible for one second.
                patternView.postDelayed(resetRunnable, 1000);
            }
            // The result is handed back to PatternView, which decides what to show next.
            return success;
        }
    };
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            clearInput();
        }
    };

    @Override
    protected View createView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lock_pattern_view, null);
        titleView = (TextView) view.findViewById(R.id.lock_title);
        notificationView = (TextView) view.findViewById(R.id.lock_notification);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);

        patternView = new PatternView.Builder(getActivity())
                .setPatternClass(CirclePointPattern.class)
                .setSize(3)
                .setPatternsOnTop(true)
                .setCellSize(getResources().getDimensionPixelOffset(R.dimen.lock_button_size))
                .setSpacing(getResources().getDimensionPixelOffset(R.dimen.lock_button_margin_spacing) * 2)
                .setColors(getResources().getColor(R.color.lock_password_normal), getResources().getColor(R.color.lock_password_select), getResources().getColor(R.color.lock_password_error), getResources().getColor(R.color.lock_password_bg))
                .build();
        // Set before the view is added so no pattern change can happen without a listener.
        patternView.setOnChangedListener(changeListener);

        container.addView(patternView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setNotification("");
        return view;
    }

    @Override
    protected void clearInput() {
        // Needs patternView from createView; calling it before then throws a NullPointerException.
        patternView.reset();
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    protected void setNotification(String text) {
        // Same rule as the keypad screen: null or empty text hides the view but keeps its space.
        notificationView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        notificationView.setText(text);
    }
}
