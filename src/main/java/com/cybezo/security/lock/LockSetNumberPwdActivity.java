/*
 * Number-code setup: accepts any first entry and uses one mismatch message for every error type.
 * After the base class clears the old password, it stores the new one through
 * LockManager.setNumberPassword and returns true so the setup finishes.
 */
package com.cybezo.security.lock;

import com.cybezo.pousheng.R;
import com.cybezo.security.lock.numberlock.NumberLockFragment;

public class LockSetNumberPwdActivity extends LockPasswordSetActivity {
    @Override
    protected String getErrorMessage(int errorType) {
        return getString(R.string.password_not_match_twice);
    }

    @Override
    protected String getInputHint(boolean isRepeat) {
        return isRepeat?getString(R.string.please_input_password_again):getString(R.string.input_password);
    }

    @Override
    protected boolean onPasswordSaved(String password) {
        super.onPasswordSaved(password);
        LockManager.getInstance().setNumberPassword(password);
        return true;
    }

    @Override
    protected boolean isPasswordValid(String password) {
        return true;
    }

    @Override
    protected LockFragment createLockFragment() {
        return new NumberLockFragment();
    }
}
