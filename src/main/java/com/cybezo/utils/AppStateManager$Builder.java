package com.cybezo.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Collects the application and root activity class for AppStateManager.init; the root class may
 * stay null.
 */
public class AppStateManager$Builder {
        Application application;
        Class<? extends Activity> rootActivityClass;

        public AppStateManager$Builder(Application application) {
            this.application = application;
        }

        public AppStateManager$Builder setRootActivityClass(Class<? extends Activity> rootActivityClass) {
            this.rootActivityClass = rootActivityClass;
            return this;
        }
    }
