/*
 * Runs a two-step password setup. A first entry that passes isPasswordValid is kept in
 * firstPassword. A cover then blocks touches and back for 500 ms, after which hideCoverTask clears
 * the same LockFragment for the repeat. A repeat equal to firstPassword is handed to
 * onPasswordSaved, and a true result finishes with RESULT_OK; any failure resets firstPassword so
 * the next entry starts over. Subclasses supply the fragment, the validity rule, the hint and
 * error texts and the saving.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;

public abstract class LockPasswordSetActivity extends BaseActionBarActivity {
    LockFragment lockFragment;
    View coverView;
    /**
     * Null or empty means the next entry is the first one.
     */
    String firstPassword;

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.setpassword), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    /**
     * Calls super.onBackPressed so this class's cover check is skipped and RESULT_OK is kept
     * instead of being replaced by RESULT_CANCELED.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    /**
     * The base version only clears the stored password and returns false, so a subclass must save
     * the password and return true for the setup to finish.
     */
    protected boolean onPasswordSaved(String password) {
        LockManager.getInstance().clearPassword();
        return false;
    }

    protected abstract boolean isPasswordValid(String password);

    /**
     * onPasswordSaved runs only on a match: a first entry "1234" followed by the repeat "1243"
     * saves nothing and returns false.
     */
    final boolean checkPassword(String password) {
        return firstPassword.equals(password) && onPasswordSaved(password);
    }

    protected abstract String getErrorMessage(int errorType);

    protected abstract String getInputHint(boolean isRepeat);

    protected abstract LockFragment createLockFragment();

    @Override
    public void onBackPressed() {
        if (!coverView.isShown()) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password_set);
        coverView = findViewById(R.id.cover);
        coverView.setVisibility(View.GONE);
        lockFragment = createLockFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("lock_show_forgot_pwd", false);
        bundle.putBoolean("lock_show_finger_print", false);
        lockFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commit();
        // Swallows touches while the cover is shown between the two inputs
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lockFragment.setStateListener(new LockFragment.OnLockStateChangeListener() {
            @Override
            public boolean onPasswordInput(String pwd) {
                boolean success = true;
                // Error type 1 marks an invalid first entry, and type 2 a mismatch or a failed
                // save; both put back the first-entry hint.
                if (TextUtils.isEmpty(firstPassword)) {
                    if (!isPasswordValid(pwd)) {
                        firstPassword = null;
                        firstPassword = null;
                        lockFragment.setTitle(getInputHint(false));
                        lockFragment.setNotification(getErrorMessage(1));
                        success = false;
                    } else {
                        firstPassword = pwd;
                        coverView.setVisibility(View.VISIBLE);
                        postDelayed(hideCoverTask, 500L);
                    }
                } else if (checkPassword(pwd)) {
                    finishWithResult();
                } else {
                    firstPassword = null;
                    lockFragment.setTitle(getInputHint(false));
                    lockFragment.setNotification(getErrorMessage(2));
                    success = false;
                }
                return success;
            }

            @Override
            public void refreshTitle() {
                lockFragment.setTitle(getInputHint(false));
            }
        });
    }

    Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            coverView.setVisibility(View.GONE);
            if (lockFragment != null && lockFragment.isAdded()) {
                // firstPassword was just set when this task was posted, so the title normally
                // becomes the repeat hint.
                lockFragment.setTitle(getInputHint(!TextUtils.isEmpty(firstPassword)));
                lockFragment.setNotification("");
                lockFragment.clearInput();
            }
        }
    };
}
