/*
 * Welcome screen for a demo account that shows the stored login followed by a gray usage suffix,
 * and can be left only through its button. The button sets the demo-user flag through
 * SettingProvider and opens the main screen.
 */
package com.cybezo.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

public class DemoUserGuid extends BaseActivity {
    /**
     * Back is swallowed, so the demo_login button is the only way off this screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_user_guid);
        String login = SettingProvider.getContact(this).getLogin();
        TextView textView = (TextView) findViewById(R.id.guid_email);
        String demoCanUseForH = getString(R.string.demo_can_use_for_24h);
        // The login and the suffix are joined into one format argument, and the same suffix string
        // is then passed to setColoredText along with the gray color.
        String demoUserEmailTips = getString(R.string.demo_user_email_tips, login+demoCanUseForH);
        SpannableHelper.setColoredText(textView, demoUserEmailTips, demoCanUseForH, getResources().getColor(R.color.txt_gray));
        ((TextView)findViewById(R.id.title)).setText(R.string.welcome_to_demo);
        findViewById(R.id.demo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingProvider.setGuidDemoUser(DemoUserGuid.this, true);
                CybezoRedirector.openMain((Context) DemoUserGuid.this);
                supportFinishAfterTransition();
                // Called right after finishing so the slide animations apply to this screen's
                // exit.
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        });
    }
}
