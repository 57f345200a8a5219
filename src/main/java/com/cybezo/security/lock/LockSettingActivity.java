/*
 * Hosts the lock settings and, when a number or pattern lock is enabled, puts a LockViewFragment
 * in front of them until the current password verifies. R.id.container is swapped between
 * LockViewFragment and LockSettingFragment. The settings fragment calls back into showDisableLock
 * and showChangePassword, which reuse the lock view with their own action bar title and verify
 * listener. passwordVerified records the entry check's result and decides where back leads. A
 * RESULT_OK for request 31 ends a password change with a success message.
 */
package com.cybezo.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;

public class LockSettingActivity extends BaseActionBarActivity {
    /**
     * Written only by verifyListener, the entry check's listener; the disable and change flows use
     * their own listeners and leave it as is.
     */
    boolean passwordVerified = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 31 with RESULT_OK counts as a finished password change; any other result
        // shows nothing.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.password_has_been_modified), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                @Override
                public void onLoadingDialogDismissed() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When passwordVerified is true, a lock view on screen comes from the disable or change
        // flow, so back returns to the settings instead of leaving the activity.
        if (fragment != null && fragment instanceof LockViewFragment && passwordVerified) {
            showSettingFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // With no lock enabled there is nothing to verify, and the settings open directly.
        if (LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled()) {
            if (passwordVerified) {
                showSettingFragment();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("lock_title_number", getString(R.string.input_password));
                bundle.putString("lock_title_pattern", getString(R.string.input_pattern_password));
                showLockView(bundle, verifyListener);
            }
        } else {
            showSettingFragment();
        }
    }

    private LockViewFragment.OnLockVerifyListener verifyListener = new LockViewFragment.OnLockVerifyListener() {
        @Override
        public void onVerifyResult(boolean passed) {
            // Only a pass moves on to the settings; after a failed attempt the lock view stays and
            // shows its own error.
            if (passed) {
                passwordVerified = true;
                showSettingFragment();
            } else {
                passwordVerified = false;
            }
        }
    };

    private void showLockView(Bundle bundle, LockViewFragment.OnLockVerifyListener listener) {
        LockViewFragment fragment = new LockViewFragment();
        fragment.setVerifyListener(listener);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    final void showSettingFragment() {
        // Resets the action bar title and makes its click act as back, undoing the title set by
        // showDisableLock or showChangePassword.
        onContentReady();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LockSettingFragment()).commit();
    }

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.password_lock), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    public final void showDisableLock() {
        // Here the title click returns to the settings rather than going through onBackPressed.
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.close_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingFragment();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", getString(R.string.input_password));
        bundle.putString("lock_title_pattern", getString(R.string.input_pattern_password));
        showLockView(bundle, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerifyResult(boolean passed) {
                // The lock is disabled before the settings fragment is committed, so that
                // fragment's onResume reads the disabled state.
                if (passed) {
                    LockManager.getInstance().disableLock(LockSettingActivity.this);
                    showSettingFragment();
                    AnalysisManager.trackEvent(getBaseActivity(), EventType.Setting_Disable_Lock);
                    MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.password_lock_been_closed), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                        @Override
                        public void onLoadingDialogDismissed() {

                        }
                    });
                }
            }
        });
    }

    public final void showChangePassword() {
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.change_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingFragment();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", getString(R.string.input_origin_password));
        bundle.putString("lock_title_pattern", getString(R.string.input_origin_pattern_password));
        showLockView(bundle, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerifyResult(boolean passed) {
                if (passed) {
                    // After the old password verifies, the change continues in the lock-mode
                    // chooser (request 31, handled in onActivityResult).
                    CybezoRedirector.openLockModeChoose(getBaseActivity());
                    // The settings are put back under the chooser, so returning from it lands on
                    // them with the normal title.
                    showSettingFragment();
                }
            }
        });
    }
}
