/*
 * Hosts the real-name verification flow in one container, swapping between a verification fragment
 * and a result fragment. On creation the stored identity status picks which one appears first, and
 * RealNameInterface calls switch between them later. Back presses go to the current fragment first
 * and only reach the activity when that fragment does not consume them.
 */
package com.cybezo.security.realname;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

public class RealNameActivity extends BaseActionBarActivity implements RealNameInterface {

    @Override
    public void showVerifyFragment(boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // The flag only decides whether slide animations play; the container is replaced
            // either way.
            fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        fragmentTransaction.replace(R.id.container, new RealNameVerifyFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void showResult(boolean valid, String errorCode, String errorInfo) {
        // Calls through the interface always animate the switch to the result.
        showResultFragment(true, valid, errorCode, errorInfo);
    }

    public void showResultFragment(boolean addToBackStack, boolean valid, String errorCode, String errorInfo) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        RealNameResultFragment fragmentRealNameResult = new RealNameResultFragment();
        // The outcome reaches the fragment as arguments built by createArguments.
        fragmentRealNameResult.setArguments(RealNameResultFragment.createArguments(valid, errorCode, errorInfo));
        fragmentTransaction.replace(R.id.container, fragmentRealNameResult);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onContentReady() {
        // The title bar's back control follows the same path as the hardware back key, including
        // the fragment's chance to consume it.
        ActionBarHelperNew.setActionBarTitleWithListener(this, getString(R.string.real_name_authentication), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isConsume = false;
        // The current fragment gets the first chance to handle back; only when it declines does
        // the activity handle it.
        if (fragment != null && fragment instanceof BaseFragment) {
            isConsume = ((BaseFragment) fragment).consumeBackPressed();
        }
        if (!isConsume) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        String status = SettingProvider.getContact(this).getEnterprise_admin_user_real_name_identity_status();
        // Success and in-verification both show the result screen as valid with empty error text;
        // any other stored value, including none, shows the form, neither with animation.
        if (IdentityStatus.success_to_verify.name().equals(status) || IdentityStatus.in_verification.name().equals(status)) {
            showResultFragment(false, true, "", "");// 验证成功或者审核中
        } else {
            showVerifyFragment(false);// 未验证或者验证失败
        }
    }
}
