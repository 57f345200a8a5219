/*
 * Tracks whether the app is in the foreground by listening to every activity's lifecycle and
 * notifying registered OnStateChangeListener objects, and also offers static helpers that query
 * ActivityManager about tasks, top activities and app processes. init must run before getInstance,
 * and before the static helpers that call it, or an IllegalStateException is thrown; only the
 * first init registers the lifecycle callbacks, while later calls just replace the root activity
 * class. The foreground and paused flags are shared between onActivityResumed and
 * onActivityPaused, and a delayed check on a Handler decides when a pause really means the app
 * went to the background.
 */
package com.cybezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    public static final String logTag = AppStateManager.class.getName();
    private static AppStateManager instance;
    /**
     * Copy-on-write, so the callbacks iterate a snapshot and a listener may add or remove
     * listeners while being notified.
     */
    CopyOnWriteArrayList<OnStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts false, so the first activity resume reports onForeground.
     */
    boolean foreground = false;
    boolean paused = true;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so init
     * must run on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * The pending background check, kept so a later pause or resume can cancel it.
     */
    private Runnable backgroundCheck;
    /**
     * Class whose name must match a task's base activity in the task helpers; null makes those
     * checks fail.
     */
    private Class<? extends Activity> rootActivityClass;


    public static AppStateManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        return instance;
    }

    /**
     * Returns the shared instance, creating it and registering it with builder.application only on
     * the first call; builder.application must then be non-null.
     */
    public static AppStateManager init(Builder builder) {
        if (instance == null) {
            instance = new AppStateManager();
            builder.application.registerActivityLifecycleCallbacks(instance);
        }

        instance.rootActivityClass = builder.rootActivityClass;
        return instance;
    }

    /**
     * True only when the first app task's top activity has this activity's class name and that
     * task's base activity is the configured root class; with no root class set, the comparison
     * against null is always false. Uses getAppTasks from API 23 and getRunningTasks before it.
     */
    public static boolean isActivityOnTop(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityManager.AppTask appTask = am.getAppTasks().get(0);
            if (appTask != null) {
                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                if (info != null) {
                    if (info.topActivity != null && info.baseActivity != null) {
                        return info.topActivity.getClassName().equals(activity.getClass().getName()) && info.baseActivity.getClassName().equals(getInstance().getRootActivityName());
                    }
                }
            }
        } else {
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            if (info != null) {
                if (info.topActivity != null && info.baseActivity != null) {
                    return info.topActivity.getClassName().equals(activity.getClass().getName()) && info.baseActivity.getClassName().equals(getInstance().getRootActivityName());
                }
            }
        }
        return false;
    }

    /**
     * Compares the base activity of the most recent running task with the given class name, using
     * getRunningTasks on every API level.
     */
    public static boolean isRootActivityNamed(Activity activity, String className) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        ComponentName componentName = am.getRunningTasks(1).get(0).baseActivity;
        return componentName != null && componentName.getClassName().equals(className);
    }

    /**
     * Passes the context's own class, so this is true only when the context is the activity shown
     * on top.
     */
    public static boolean isAppTopActivity(Context context) {
        return isTopActivityClass(context, context.getClass());
    }

    /**
     * Returns false without querying ActivityManager while the app counts as backgrounded;
     * otherwise compares the top activity of the first task by class name, so subclasses do not
     * match.
     */
    public static boolean isTopActivityClass(Context context, Class clazz) {
        boolean isTop = false;
        if (!getInstance().isInBackground()) {
            ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            ComponentName componentName = null;
            if (Build.VERSION.SDK_INT >= 23) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null) {
                    ActivityManager.AppTask appTask = appTasks.get(0);
                    if (appTask != null) {
                        ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                        if (info != null) {
                            componentName = info.topActivity;
                        }
                    }
                }

            } else {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null) {
                    ActivityManager.RunningTaskInfo info = tasks.get(0);
                    if (info != null) {
                        componentName = info.topActivity;
                    }
                }

            }
            isTop = componentName != null && componentName.getClassName().equals(clazz.getName());
        }
        return isTop;
    }

    /**
     * Looks for a process of this app by its suffix: the full name compared is the package name, a
     * colon and processName, so "sync" matches "<package>:sync".
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName() + ":" + processName)) {
                AppDebug.logDebug(processName, "=================>>>>>>>>" + processName + " is running");
                return true;
            }
        }
        AppDebug.logDebug(processName, "=================>>>>>>>>" + processName + " is not running");
        return false;
    }

    /**
     * A null or finishing activity is not alive; from API 17 a destroyed one is not alive either.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = activity != null && !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            return isAlive && !activity.isDestroyed();
        } else {
            return isAlive;
        }
    }

    /**
     * True when any task, all app tasks from API 23 or up to 10 running tasks before it, has the
     * root activity class as its base; false when no root class is set.
     */
    public static boolean hasRootTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            for (ActivityManager.AppTask appTask : am.getAppTasks()) {
                if(appTask != null) {
                    ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                    if (info != null) {
                        if (info.baseActivity != null) {
                            if (info.baseActivity.getClassName().equals(getInstance().getRootActivityName())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> concernedTasks = am.getRunningTasks(10);
            for (int i = 0; i < concernedTasks.size(); i++) {
                ActivityManager.RunningTaskInfo info = concernedTasks.get(i);
                if (info != null) {
                    if (info.baseActivity != null) {
                        if (info.baseActivity.getClassName().equals(getInstance().getRootActivityName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kills the first process whose name is this app's package, a colon and processName, and
     * returns true once the kill is issued; false when none matches.
     */
    public static boolean killProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String targetProcessName = context.getPackageName() + ":" + processName;
            if (process.processName.equals(targetProcessName)) {
                AppDebug.logDebug(processName, "=================>>>>>>>>kill " + processName);
                android.os.Process.killProcess(process.pid);
                return true;
            }
        }
        return false;
    }

    private String getRootActivityName() {
        return rootActivityClass != null ? rootActivityClass.getName() : null;
    }

    /**
     * Adds a listener unless it is already registered
     */
    public void addStateListener(OnStateChangeListener listener) {
        // Duplicates are detected with equals, so a listener registered twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener
     */
    public void removeStateListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Find out if app is in background or foreground
     *
     * @return boolean - true is app in is background
     */
    public boolean isInBackground() {
        return !foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppDebug.logInfo(logTag, "one activity be created : " + activity.getClass().getName());
        for (OnStateChangeListener l : listeners) {
            try {
                // Each listener call is wrapped so an exception from one listener is logged and
                // the others still run.
                l.onActivityCreated(activity);
            } catch (Exception e) {
                AppDebug.logException(logTag, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppDebug.logInfo(logTag, "one activity be destoryed : " + activity.getClass().getName());
        for (OnStateChangeListener l : listeners) {
            try {
                l.onActivityDestroyed(activity);
            } catch (Exception e) {
                AppDebug.logException(logTag, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Cancelling the previous check keeps at most one pending check, timed from the latest
        // pause.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
        // the app counts as backgrounded if no activity resumes within 500 ms
        handler.postDelayed(backgroundCheck = new Runnable() {
            public void run() {
                // Example: activity A pauses at 0 ms and B resumes at 200 ms; the resume cancels
                // this check and keeps foreground true, so no callback fires. If nothing resumes
                // by 500 ms, foreground is cleared and onBackground fires once.
                if (foreground && paused) {
                    foreground = false;
                    AppDebug.logInfo(logTag, "went background");
                    for (OnStateChangeListener l : listeners) {
                        try {
                            l.onBackground();
                        } catch (Exception e) {
                            AppDebug.logException(logTag, "OnStateChangeListener threw exception!", e);
                        }
                    }
                } else {
                    AppDebug.logInfo(logTag, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        paused = false;
        // Read before foreground is set so onForeground fires once per background-to-foreground
        // transition, with the activity that ended it.
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancels a pending background check so a quick pause and resume between activities is not
        // reported.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
        if (wasBackground) {
            AppDebug.logInfo(logTag, "went foreground");
            for (OnStateChangeListener l : listeners) {
                try {
                    l.onForeground(activity);
                } catch (Exception e) {
                    AppDebug.logException(logTag, "OnStateChangeListener threw exception!", e);
                }
            }
        } else {
            AppDebug.logInfo(logTag, "still foreground");
        }
    }

    /**
     * Foreground tracking uses only resume and pause, so the remaining lifecycle callbacks do
     * nothing.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * Configuration for init: the application is used only on the first init, the root activity
     * class on every call.
     */
    public static class Builder {
        Application application;
        Class<? extends Activity> rootActivityClass;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setRootActivityClass(Class<? extends Activity> rootActivityClass) {
            this.rootActivityClass = rootActivityClass;
            return this;
        }
    }

    /**
     * Receives state changes from the manager; onForeground gets the activity whose resume ended
     * the background state.
     */
    public interface OnStateChangeListener {
        void onForeground(Activity activity);

        void onBackground();

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Empty implementations of every callback, for listeners that override only some.
     */
    public static class SimpleStateChangeListener implements OnStateChangeListener {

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
}
