/*
 * Pattern setup: a first entry shorter than 8 characters is rejected with error type 1, and any
 * other failure shows the pattern mismatch message. A confirmed pattern is stored through
 * LockManager.setPatternPassword after the base class clears the old password.
 */
package com.cybezo.security.lock;

import com.cybezo.pousheng.R;
import com.cybezo.security.lock.patternlock.PatternLockFragment;

public class LockSetPatternPwdActivity extends LockPasswordSetActivity {
    @Override
    protected String getErrorMessage(int errorType) {
        if (errorType ==1) {
            return getString(R.string.pattern_lock_min_num_4);
        } else {
            return getString(R.string.pattern_password_not_match_twice);
        }
    }

    @Override
    protected String getInputHint(boolean isRepeat) {
        return isRepeat ? getString(R.string.please_input_pattern_password_again) : getString(R.string.input_pattern_password);
    }

    @Override
    protected boolean onPasswordSaved(String password) {
        super.onPasswordSaved(password);
        LockManager.getInstance().setPatternPassword(password);
        return true;
    }

    @Override
    protected boolean isPasswordValid(String password) {
        // For example, a 7-character pattern string fails here and the user stays on the first
        // step.
        return password.length() >= 8;
    }

    @Override
    protected LockFragment createLockFragment() {
        return new PatternLockFragment();
    }
}
