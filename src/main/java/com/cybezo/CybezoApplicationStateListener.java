/*
 * Keeps the application's activity list and locale in step with activity lifecycle events: each
 * created activity gets the simplified Chinese locale, triggers a locale refresh and is tracked,
 * and each destroyed activity is untracked.
 */
package com.cybezo;

import android.app.Activity;

import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

class CybezoApplicationStateListener extends AppStateManager.SimpleStateChangeListener {
    final CybezoApplication application;

    CybezoApplicationStateListener(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        SettingProvider.applySimplifiedChineseLocale(activity);
        application.refreshLocale();
        application.addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        application.removeActivity(activity);
    }
}
