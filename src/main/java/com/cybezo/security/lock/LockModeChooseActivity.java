/*
 * Offers the two lock kinds, each starting its setup page through CybezoRedirector, and passes a
 * successful setup back to its own caller. modifyPassword only changes the title.
 */
package com.cybezo.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;

/**
 * Chooses the lock kind, number or pattern, and opens its two-step setup (request 30). A password
 * set there ends this page with RESULT_OK, which LockSettingActivity reads as "password changed"
 * when it opened the page with lock_mode_modify_password (request 31).
 */
public class LockModeChooseActivity extends BaseActionBarActivity {
    boolean modifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to choose the title in onContentReady.
        modifyPassword = getIntent().getBooleanExtra("lock_mode_modify_password", false);
        setContentView(R.layout.activity_lock_mode_choose);
        findViewById(R.id.area_number_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult expects either setup page to answer with request code 30.
                CybezoRedirector.openLockSetNumberPwd(LockModeChooseActivity.this);
            }
        });
        findViewById(R.id.area_pattern_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openLockSetPatternPwd(LockModeChooseActivity.this);
            }
        });
    }

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(modifyPassword ? R.string.change_password : R.string.setpassword), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled setup or any other request code keeps this page open, so the user can pick a
        // kind again.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            // Only the result code is forwarded; no data goes back to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }
}
