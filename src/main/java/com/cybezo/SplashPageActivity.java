package com.cybezo;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

/**
 * The launcher, also started by CrashHandler after a crash and by files shared from other apps
 * (SEND, SEND_MULTIPLE). It starts the outside SDKs, then routes: a stored session that is kept
 * between starts (or whose app task is still running) goes on to the shared-file upload or the
 * start page; anything else goes to the login page, which carries the share along.
 */
public class SplashPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CybezoApplication) getApplication()).initSdks();
        // Being logged in is not enough. Without keep-login, the session counts only while the
        // app's root task is still running.
        if (NetworkManager.getOrCreateInstance(this).isLoggedIn(this)
                && (SettingProvider.isKeepLoginState(this) || AppStateManager.hasRootTask(this))) {
            CybezoRedirector.handleExternalIntent(this, getIntent());
        } else {
            CybezoRedirector.openUserLoginPage(this, getIntent(), true);
        }
        // Finished on both paths, so going back from the next page does not return here.
        finish();
    }
}
