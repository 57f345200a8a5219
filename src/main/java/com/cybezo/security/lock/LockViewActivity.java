/*
 * Shows a full-screen LockViewFragment asking for the current number or pattern password. It sets
 * LockManager's status after every attempt: unlocked on a pass, locked on a failure.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cybezo.pousheng.R;

public class LockViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_view);
        LockViewFragment fragment = new LockViewFragment();
        fragment.setVerifyListener(verifyListener);

        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", getString(R.string.input_password));
        bundle.putString("lock_title_pattern", getString(R.string.input_pattern_password));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Goes through super.finish because this class's finish is empty; the fade-out animation is
     * set right after finishing.
     */
    final void finishWithFade() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    private LockViewFragment.OnLockVerifyListener verifyListener = new LockViewFragment.OnLockVerifyListener() {
        @Override
        public void onVerifyResult(boolean passed) {
            if (passed) {
                finishWithFade();
            }
            // Runs after finishWithFade on a pass, so the status is written even while the
            // activity is closing.
            LockManager.getInstance().setStatus(passed ? LockManager.Status.unlocked : LockManager.Status.locked);
        }
    };

    // The lock screen can only be left through finishWithFade after a successful unlock
    @Override
    public void supportFinishAfterTransition() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {

    }
}
