package com.cybezo.security.lock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.pousheng.R;

/**
 * Base of the number and pattern lock pads. The pad hands each complete input to checkPassword,
 * which asks the state listener; the host sets titles and notices through setTitle and
 * setNotification. With the argument lock_show_forgot_pwd a "forgot password" link sits under the
 * pad: it signs out, which drops the lock with the session.
 */
public abstract class LockFragment extends Fragment {
    private OnLockStateChangeListener stateListener;

    protected abstract View createView(Context context);

    protected abstract void clearInput();

    protected abstract void setNotification(String text);

    public abstract void setTitle(String title);

    /**
     * Set it before onActivityCreated, or the title is never asked for. Without it every input
     * fails.
     */
    public void setStateListener(OnLockStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns the listener's verdict; false when no listener is set.
     */
    protected boolean checkPassword(String password) {
        return stateListener != null && stateListener.onPasswordInput(password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the forgot link the pad is the whole view.
        View pad = createView(getContext());
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.getBoolean("lock_show_forgot_pwd", false)) {
            return pad;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1: the pad fills whatever the link below leaves.
        layout.addView(pad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView forgot = new TextView(getContext());
        forgot.setId(R.id.lock_forgot_password);
        forgot.setText(R.string.lock_forgot_password);
        forgot.setGravity(Gravity.CENTER);
        int padding = LockUtils.dipToPx(getContext(), 16);
        forgot.setPadding(padding, padding, padding, padding);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets past the lock without the password, since signing out drops the lock
                // settings with the session.
                CybezoApplication.getInstance().forceLogout(null);
            }
        });
        layout.addView(forgot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (stateListener != null) {
            // Runs after onCreateView, so the pad exists when the listener sets the title through
            // setTitle.
            stateListener.refreshTitle();
        }
    }

    public interface OnLockStateChangeListener {
        boolean onPasswordInput(String password);

        void refreshTitle();
    }
}
