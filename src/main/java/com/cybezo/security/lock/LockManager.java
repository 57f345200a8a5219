package com.cybezo.security.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cybezo.CybezoApplication;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;

/**
 * The app lock: keeps the number or pattern password (stored as LockUtils.hashPassword), the
 * auto-lock time and the auto-exit switch, and shows LockViewActivity when the app returns to the
 * foreground after the auto-lock time, or on a cold start, while a password is set and a user is
 * signed in. Wrong passwords are counted; with auto exit on, the fifth one signs the user out.
 * The preferences are read on each use, so they follow the settings file chosen at start.
 */
public class LockManager {
    /** Auto-lock delays in seconds, in the order LockAutoTimeChooseActivity lists them. */
    public static final int[] AUTO_LOCK_SECONDS = {0, 60, 300, 900};
    /** Labels of AUTO_LOCK_SECONDS, same order. */
    public static final int[] AUTO_LOCK_LABELS = {R.string.lock_auto_time_immediately, R.string.lock_auto_time_1_minute,
            R.string.lock_auto_time_5_minutes, R.string.lock_auto_time_15_minutes};
    /** Wrong passwords in a row after which auto exit signs out. */
    public static final int MAX_ERROR_COUNT = 5;

    /**
     * Stored in the settings file; renaming a key loses what users already saved under it.
     */
    private static final String KEY_NUMBER_PASSWORD = "lock_number_password";
    private static final String KEY_PATTERN_PASSWORD = "lock_pattern_password";
    private static final String KEY_AUTO_EXIT = "lock_auto_exit";
    private static final String KEY_AUTO_LOCK_SECONDS = "lock_auto_lock_seconds";
    private static final String KEY_ERROR_COUNT = "lock_error_count";

    private static LockManager instance;

    public enum Status {
        locked, unlocked
    }

    private Context context;
    // A cold start counts as a return to the foreground: the lock shows before the first page.
    private Status status = Status.locked;
    /**
     * Uptime when the app went to the background, or -1 while in the foreground. onForeground
     * ignores a start with no background before it.
     */
    private long backgroundSince = -1;
    /**
     * Class spared from locking on the next return only.
     */
    private Class<?> skippedActivity;

    /**
     * init must run before any preference method, because getPreferences uses the context it sets.
     */
    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application.getApplicationContext();
        AppStateManager.getInstance().addStateListener(new AppStateManager.SimpleStateChangeListener() {
            @Override
            public void onBackground() {
                // elapsedRealtime keeps counting in deep sleep and ignores clock changes, so the
                // time away stays correct.
                backgroundSince = SystemClock.elapsedRealtime();
            }

            @Override
            public void onForeground(Activity activity) {
                if (backgroundSince < 0) {
                    return;
                }
                long away = SystemClock.elapsedRealtime() - backgroundSince;
                // Cleared so that only the first foreground after a background is timed.
                backgroundSince = -1;
                // Coming back from an outside app the page opened itself (camera, share, dialer)
                // does not lock, once.
                if (skippedActivity != null && skippedActivity.equals(activity.getClass())) {
                    skippedActivity = null;
                    return;
                }
                // Any other return also clears the skip, so it lasts for the very next return
                // only.
                skippedActivity = null;
                // With 300 s set, 299,999 ms away keeps the app unlocked and 300,000 ms locks it;
                // with 0, every return locks.
                if (away >= getAutoLockSeconds() * 1000L) {
                    status = Status.locked;
                }
            }
        });
        // Registered after AppStateManager's own callbacks, so onForeground above has run before
        // the resumed page is checked here.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (shouldShowLock(activity)) {
                    // The lock opens over the resumed page without a transition.
                    activity.startActivity(new Intent(activity, LockViewActivity.class));
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    final boolean shouldShowLock(Activity activity) {
        // Being locked alone shows nothing; a password of either kind must also be set.
        if (status != Status.locked || !(isNumberLockEnabled() || isPatternLockEnabled())) {
            return false;
        }
        String name = activity.getClass().getName();
        // The lock itself, the launcher and the login pages never show it.
        if (activity instanceof LockViewActivity || name.equals("com.cybezo.SplashPageActivity")
                || name.startsWith("com.cybezo.login.")) {
            return false;
        }
        // Signed-out users never see the lock.
        return NetworkManager.getOrCreateInstance(activity).isLoggedIn(activity);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The next return to the foreground on this page does not lock (the page opened an outside
     * app and comes back from it).
     */
    public void skipLockFor(Class<?> activityClass) {
        this.skippedActivity = activityClass;
    }

    public boolean isNumberLockEnabled() {
        return !TextUtils.isEmpty(getPreferences().getString(KEY_NUMBER_PASSWORD, null));
    }

    public boolean isPatternLockEnabled() {
        return !TextUtils.isEmpty(getPreferences().getString(KEY_PATTERN_PASSWORD, null));
    }

    public void setNumberPassword(String password) {
        // Setting one kind removes the other, so at most one password is stored. The error count
        // restarts and the status becomes unlocked.
        getPreferences().edit().putString(KEY_NUMBER_PASSWORD, LockUtils.hashPassword(password))
                .remove(KEY_PATTERN_PASSWORD).putInt(KEY_ERROR_COUNT, 0).apply();
        status = Status.unlocked;
    }

    public void setPatternPassword(String password) {
        getPreferences().edit().putString(KEY_PATTERN_PASSWORD, LockUtils.hashPassword(password))
                .remove(KEY_NUMBER_PASSWORD).putInt(KEY_ERROR_COUNT, 0).apply();
        status = Status.unlocked;
    }

    public boolean verifyNumberPassword(String password) {
        return verify(KEY_NUMBER_PASSWORD, password);
    }

    public boolean verifyPatternPassword(String password) {
        return verify(KEY_PATTERN_PASSWORD, password);
    }

    private boolean verify(String key, String password) {
        String stored = getPreferences().getString(key, null);
        // With no stored password, every attempt fails and is counted.
        boolean passed = stored != null && stored.equals(LockUtils.hashPassword(password));
        if (passed) {
            getPreferences().edit().putInt(KEY_ERROR_COUNT, 0).apply();
            return true;
        }
        // The count is kept in the preferences, so it survives restarts. With auto exit on,
        // attempts 1 to 4 only return false and the fifth signs out.
        int errors = getErrorCount() + 1;
        getPreferences().edit().putInt(KEY_ERROR_COUNT, errors).apply();
        if (isAutoExitEnabled() && errors >= MAX_ERROR_COUNT) {
            // Auto exit: the lock is dropped with the session, and the login page opens.
            CybezoApplication.getInstance().forceLogout(null);
        }
        return false;
    }

    /** Wrong passwords entered in a row since the last right one. */
    public int getErrorCount() {
        return getPreferences().getInt(KEY_ERROR_COUNT, 0);
    }

    public boolean isAutoExitEnabled() {
        return getPreferences().getBoolean(KEY_AUTO_EXIT, false);
    }

    public void setAutoExitEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_AUTO_EXIT, enabled).apply();
    }

    public int getAutoLockSeconds() {
        // Default 0: the app locks on every return.
        return getPreferences().getInt(KEY_AUTO_LOCK_SECONDS, AUTO_LOCK_SECONDS[0]);
    }

    public void setAutoLockSeconds(int seconds) {
        getPreferences().edit().putInt(KEY_AUTO_LOCK_SECONDS, seconds).apply();
    }

    /** The label of the auto-lock time, as a string resource. */
    public int getAutoLockMode() {
        int seconds = getAutoLockSeconds();
        for (int i = 0; i < AUTO_LOCK_SECONDS.length; i++) {
            if (AUTO_LOCK_SECONDS[i] == seconds) {
                return AUTO_LOCK_LABELS[i];
            }
        }
        // A stored time not in the table shows the first label, while that stored time still
        // applies.
        return AUTO_LOCK_LABELS[0];
    }

    /**
     * Leaves status as it is; disableLock also unlocks.
     */
    public void clearPassword() {
        getPreferences().edit().remove(KEY_NUMBER_PASSWORD).remove(KEY_PATTERN_PASSWORD)
                .putInt(KEY_ERROR_COUNT, 0).apply();
    }

    /** Turns the lock off: the password goes, the other lock settings stay. */
    public void disableLock(Context context) {
        clearPassword();
        status = Status.unlocked;
    }

    /** On sign-out: every lock setting goes. */
    public void reset(Context context) {
        // Removes the same keys as clearPassword plus auto exit and the auto-lock time, through
        // the given context.
        context.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE).edit()
                .remove(KEY_NUMBER_PASSWORD).remove(KEY_PATTERN_PASSWORD).remove(KEY_AUTO_EXIT)
                .remove(KEY_AUTO_LOCK_SECONDS).remove(KEY_ERROR_COUNT).apply();
        status = Status.unlocked;
        skippedActivity = null;
    }
}
