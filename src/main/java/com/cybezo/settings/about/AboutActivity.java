/*
 * Hosts the about screen. Once content is ready it sets the action bar title, and on first
 * creation it adds one of two content fragments into R.id.content, chosen by whether
 * CustomizedInfo reports hybrid mode.
 */
package com.cybezo.settings.about;

import android.os.Bundle;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.pousheng.R;

public class AboutActivity extends BaseActionBarActivity {

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitle(this, getString(R.string.about), true);
        return true;
    }

    /**
     * 创建Fragment
     */
    protected BaseFragment createContentFragment() {
        // Hybrid mode gets the enterprise page with its loaded logo; otherwise the default page
        // with support contact rows.
        return CustomizedInfo.isHybridMode() ? new EnterpriseAboutFragment() : new CybezoAboutFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment is added only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, createContentFragment()).commit();
        }
    }

}
