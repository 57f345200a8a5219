package com.cybezo.utils;

import android.app.Activity;

/**
 * onForeground gets the activity that resumed; onBackground follows 500 ms after the last pause.
 */
public interface AppStateManager$OnStateChangeListener {
        void onForeground(Activity activity);

        void onBackground();

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
