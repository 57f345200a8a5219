/*
 * Hosts HomeContactBaseFragment in a container layout and adds it only when no instance is found
 * under its tag.
 */
package com.cybezo.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;

public class HomeContactActivity extends BaseActivity {
    private HomeContactBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment under this
        // tag. Looking it up first avoids adding a second copy.
        fragment = (HomeContactBaseFragment) fm.findFragmentByTag("HomeContactBaseFragment");
        if (fragment == null) {
            fragment = HomeContactBaseFragment.create(this);
            fm.beginTransaction().replace(R.id.container, fragment, "HomeContactBaseFragment").commit();
        }
    }


}
