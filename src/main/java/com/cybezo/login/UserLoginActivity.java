/*
 * Hosts the login screen as a single fragment and adds two behaviours around it. onCreate puts the
 * fragment chosen by setupWindowListener into the container under the tag login_fragment, and
 * onBackPressed finds it by that same tag so the fragment can consume back first. Network errors
 * of type enterprise_expired show one non-cancelable info dialog, and all other errors go to the
 * base class.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;

public class UserLoginActivity extends BaseActivity{
    /**
     * Non-null while the expired dialog is showing; the null check stops repeated errors from
     * stacking dialogs.
     */
    BaseMessageBox messageBox;
    @Override
    public boolean handleNetworkError(NetworkException exception) {
        if(exception.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showExpiredDialog(exception);
            // Returning true reports the error as handled, so the base handler is skipped.
            return true;
        }
        return super.handleNetworkError(exception);

    }

    protected void showExpiredDialog(NetworkException exception) {
        if (messageBox == null) {
            messageBox = MessageBoxFactory.createInfoBoxWithListener(getString(R.string.tips), getString(R.string.ok), exception.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageBox.dismiss();
                    // Cleared on OK so that a later expired error can show the dialog again.
                    messageBox = null;
                }
            });
            messageBox.setCancelable(false);
            messageBox.show(getSupportFragmentManager(), "EnterpirseExpired");
        }
    }

    protected BaseFragment setupWindowListener(){
        // Picks HybridLoginFragment when CustomizedInfo reports hybrid mode, and
        // CybezoLoginFragment otherwise.
        return CustomizedInfo.isHybridMode() ? new HybridLoginFragment() : new CybezoLoginFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment=getSupportFragmentManager().findFragmentByTag("login_fragment");
        // Back falls through to the default only when no login fragment exists or the fragment
        // does not consume the press.
        if(fragment!=null && fragment instanceof  BaseFragment){
            if(((BaseFragment)fragment).consumeBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, setupWindowListener(), "login_fragment")
                .commit();
    }


}
