package com.cybezo.baseutils.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;

/**
 * Opened when the device registration answers that the enterprise asks for two-step
 * verification. With isIn24Use the account may still be used for now (the notice can be closed);
 * without it the account cannot be used until two-step verification is turned on, so the only way
 * on is to sign out.
 */
public class TwoStepVerifyActivity extends BaseActivity {
    boolean isIn24Use;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a missing extra gives the forced notice where signing out is the
        // only way on.
        isIn24Use = getIntent().getBooleanExtra("isIn24Use", false);
        setContentView(R.layout.activity_two_step_verify);
        ((TextView) findViewById(R.id.content)).setText(isIn24Use ? R.string.two_step_verify_needed_in_24h : R.string.two_step_verify_forced);
        View laterButton = findViewById(R.id.btn_later);
        // The close button exists only while the account may still be used.
        laterButton.setVisibility(isIn24Use ? View.VISIBLE : View.GONE);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoApplication.getInstance().forceLogout(null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the notice only when it can be dismissed.
        if (isIn24Use) {
            super.onBackPressed();
        }
    }
}
