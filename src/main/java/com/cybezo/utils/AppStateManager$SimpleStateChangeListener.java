package com.cybezo.utils;

import android.app.Activity;

/**
 * Empty implementation of all four callbacks; subclass it and override only the ones needed.
 */
public class AppStateManager$SimpleStateChangeListener implements AppStateManager$OnStateChangeListener {

        @Override
        public void onForeground(Activity activity) {

        }

        @Override
        public void onBackground() {

        }

        @Override
        public void onActivityCreated(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
