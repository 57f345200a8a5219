package com.cybezo.settings.feedback;

import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cyvelix.init.CYVELIXConfig;

/**
 * "Feedback" from the About page: opens the help center, a new feedback ticket, or the list of
 * the user's tickets (help-desk SDK screens). The signed-in user is registered with the help desk
 * first if needed.
 */
public class FeedBackActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitle(this, getString(R.string.feedback_title), true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_help_center).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        findViewById(R.id.feedback_list).setOnClickListener(this);
        // Runs on every open; initCyveLix returns early when the stored help-desk user still
        // matches the current contact, so reopening this page does not sign in again.
        FeedBackManager.getInstance().initCyveLix(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_help_center) {
            CYVELIXConfig.INSTANCE.startHelpCenterActivity(this, 0);
        } else if (id == R.id.feedback_submit) {
            CYVELIXConfig.INSTANCE.startFeedBackActivity(this);
        } else if (id == R.id.feedback_list) {
            CYVELIXConfig.INSTANCE.startFeedBackListActivity(this);
        }
    }
}
