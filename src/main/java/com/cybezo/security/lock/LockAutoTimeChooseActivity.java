/*
 * Lists the auto-lock choices, one checked row per entry of LockManager.AUTO_LOCK_SECONDS with the
 * label at the same index, and saves the tapped one.
 */
package com.cybezo.security.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;

/**
 * Chooses how long the app may stay in the background before the lock shows again. A tap stores
 * the time and closes the page; LockSettingFragment shows the new label on resume.
 */
public class LockAutoTimeChooseActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_auto_time_choose);
        LinearLayout list = (LinearLayout) findViewById(R.id.list);
        // Read once; if the stored value matches no entry, no row is checked.
        int current = LockManager.getInstance().getAutoLockSeconds();
        for (int i = 0; i < LockManager.AUTO_LOCK_SECONDS.length; i++) {
            // A final copy per iteration lets each row's listener keep its own value.
            final int seconds = LockManager.AUTO_LOCK_SECONDS[i];
            // Inflated without attaching, so the row is added to the list only once.
            CheckedTextView row = (CheckedTextView) getLayoutInflater().inflate(R.layout.lock_auto_time_item, list, false);
            row.setText(LockManager.AUTO_LOCK_LABELS[i]);
            row.setChecked(seconds == current);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is saved immediately and the page closes, with no confirm step.
                    LockManager.getInstance().setAutoLockSeconds(seconds);
                    finish();
                }
            });
            list.addView(row);
        }
    }

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.lock_auto_time_title), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back button.
                onBackPressed();
            }
        });
        return false;
    }
}
