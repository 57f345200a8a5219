/*
 * Shows the signed-in user's details by hosting a MyUserInfoFragment and handing it the UserInfo
 * received as the "user" intent extra. On the back key it saves the fragment's current UserInfo
 * with SettingProvider, which is where HomeMineFragmentV2 reads its contact from. The toolbar home
 * button finishes directly without that save.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

public class MyUserDetailActivity extends BaseActionBarActivity {
    /**
     * Kept so onBackPressed can read the user info the fragment holds at that moment.
     */
    private MyUserInfoFragment userInfoFragment;

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitle(this, getString(R.string.userdetail), true);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (userInfoFragment != null) {
            UserInfo userInfo = userInfoFragment.getUserInfo();
            if (userInfo != null) {
                // Saved before super.onBackPressed so the stored contact is updated before the
                // activity finishes.
                SettingProvider.saveContact(this, userInfo);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetail);
        UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
        userInfoFragment = new MyUserInfoFragment();
        Bundle bundle = new Bundle();
        // Passed on under the same "user" key; a missing extra yields null here.
        bundle.putSerializable("user", user);
        userInfoFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.page, userInfoFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
