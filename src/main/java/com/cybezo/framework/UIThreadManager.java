/*
 * Posts delayed runnables to a Handler bound to the constructing thread. It holds them back while
 * the owner is paused and drops them after destroy. The owner must forward onPause, onResume and
 * onDestroy. Runnables queued during a pause are re-posted with their original delay on resume.
 */
package com.cybezo.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 统一管理之前UI线程的启动方案，统一关键点的销毁
 */
public class UIThreadManager {
    /**
     * Work queued while paused. Its delays count from resume, not from the original post.
     */
    private final List<RunnableInfo> pendingRunnables = new ArrayList<>();
    private final Object lock = new Object();
    private Handler handler;
    private boolean destroyed = false;
    private boolean paused = false;
    private Activity activity;
    private Thread thread;

    private UIThreadManager() {
        thread = Thread.currentThread();
    }

    public UIThreadManager(Activity activity) {
        this();
        // Handler() binds to the current thread's Looper, so the constructor must run on a thread
        // that has one.
        handler = new Handler();
        this.activity = activity;
    }

    public void onDestroy() {
        synchronized (lock) {
            destroyed = true;
            activity = null;
            handler = null;
        }
    }

    public void onPause(Bundle savedBundle) {
        synchronized (lock) {
            paused = true;
        }
    }

    public final void postDelayed(final Runnable runnable, long delayTime) {
        synchronized (lock) {
            // After onDestroy every post is ignored, which also keeps the nulled handler from
            // being used.
            if (destroyed) {
                return;
            }
            if (paused) {
                pendingRunnables.add(new RunnableInfo(runnable, delayTime));
            } else {
                handler.postDelayed(runnable, delayTime);
            }
        }
    }

    public void onResume(Bundle savedBundle) {
        synchronized (lock) {
            paused = false;
        }
        if (!pendingRunnables.isEmpty()) {
            for (RunnableInfo pendingRunnable : pendingRunnables) {
                // Goes back through postDelayed, so a destroy between pause and resume drops the
                // queued work.
                postDelayed(pendingRunnable.runnable, pendingRunnable.delay);
            }
            pendingRunnables.clear();
        }
    }


    static class RunnableInfo {
        final Runnable runnable;
        final long delay;

        public RunnableInfo(Runnable runnable, long delay) {
            if (runnable == null) {
                throw new NullPointerException("runnable");
            }
            this.runnable = runnable;
            this.delay = delay;
        }
    }
}
