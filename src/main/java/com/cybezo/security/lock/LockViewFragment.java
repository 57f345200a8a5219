/*
 * Checks the current lock password inside a child LockFragment and reports each result to an
 * OnLockVerifyListener. The number lock is used when it is enabled, otherwise the pattern lock,
 * each with a title read from the arguments in onCreateView. On a failed entry it puts the title
 * back, and when auto-exit is enabled it adds a tip with LockManager's error count. Hosts reuse it
 * with different titles and listeners for unlocking, disabling and changing the password.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.pousheng.R;
import com.cybezo.security.lock.numberlock.NumberLockFragment;
import com.cybezo.security.lock.patternlock.PatternLockFragment;

public class LockViewFragment extends Fragment  {


    private String numberTitle = "";
    private String patternTitle = "";
    LockFragment lockFragment;
    OnLockVerifyListener verifyListener;

    /**
     * The number lock wins when both are enabled; with neither, the host's back handling runs and
     * no child fragment is added.
     */
    private void showLockFragment() {
        if (LockManager.getInstance().isNumberLockEnabled()) {
            lockFragment = new NumberLockFragment();
        } else if (LockManager.getInstance().isPatternLockEnabled()) {
            lockFragment = new PatternLockFragment();
        } else {
            getActivity().onBackPressed();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("lock_show_forgot_pwd", true);
        bundle.putBoolean("lock_show_finger_print", false);
        lockFragment.setArguments(bundle);
        lockFragment.setStateListener(stateListener);
        getChildFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commit();
    }

    final String getTitle() {
        // Any other fragment type, including null, yields an empty title.
        return lockFragment instanceof NumberLockFragment ? numberTitle
                : lockFragment instanceof PatternLockFragment ? patternTitle : "";
    }

    final String getErrorTip() {
        return LockManager.getInstance().isAutoExitEnabled() ? getString(R.string.tips_lock_password_error_num, LockManager.getInstance().getErrorCount()) : "";
    }

    private LockFragment.OnLockStateChangeListener stateListener = new LockFragment.OnLockStateChangeListener() {
        @Override
        public boolean onPasswordInput(String pwd) {
            boolean result = false;
            if (lockFragment instanceof NumberLockFragment) {
                result = LockManager.getInstance().verifyNumberPassword(pwd);
            } else if (lockFragment instanceof PatternLockFragment) {
                result = LockManager.getInstance().verifyPatternPassword(pwd);
            }
            if (verifyListener != null) {
                // The listener hears failures as well as passes, so each host decides what a
                // failure means.
                verifyListener.onVerifyResult(result);
            }
            if (!result) {
                lockFragment.setTitle(getTitle());
                lockFragment.setNotification(getErrorTip());
            }
            return result;
        }

        @Override
        public void refreshTitle() {
            lockFragment.setTitle(getTitle());
        }
    };

    public void setVerifyListener(OnLockVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has inflated the layout holding R.id.container and has read the
        // titles.
        showLockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments both titles stay empty; a missing key sets that title to null.
        if (bundle != null) {
            patternTitle = bundle.getString("lock_title_pattern");
            numberTitle = bundle.getString("lock_title_number");
        }
        View view = inflater.inflate(R.layout.fragment_container, null);
        return view;
    }

    public interface OnLockVerifyListener {
        void onVerifyResult(boolean passed);
    }
}
