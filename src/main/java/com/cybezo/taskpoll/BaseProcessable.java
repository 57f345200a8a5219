package com.cybezo.taskpoll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cybezo.utils.AppDebug;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One unit of background work. {@link #run()} calls {@link #process(Bundle)} on the thread that
 * runs it (a TaskBuilder or TaskExecuter worker) and then hands the returned value to
 * {@link #onResult(Object)} on the main thread, through the main Looper.
 * <p>
 * An exception thrown by process is logged and reported as a null result, so onResult always
 * runs once per run and the worker thread goes on with the next task.
 */
public abstract class BaseProcessable<T> implements Runnable {
    private static final String TAG = "BaseProcessable";
    /**
     * Static, so ids are unique across all tasks in the process, starting at 1.
     */
    private static final AtomicLong idGenerator = new AtomicLong();
    private static Handler mainHandler;

    private final long id = idGenerator.incrementAndGet();
    /**
     * Set by the thread that queues the task and read by the worker, hence volatile.
     */
    private volatile Bundle bundle;
    /**
     * Written and read from different threads, hence volatile; run itself never reads it.
     */
    private volatile boolean cancelled = false;

    /**
     * Runs on a worker thread; the Bundle is the one given when the task was queued.
     */
    protected abstract T process(Bundle bundle);

    /**
     * Runs on the main thread with the value process returned (null when process threw).
     */
    protected abstract void onResult(T result);

    public long getId() {
        return id;
    }

    void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        T result = null;
        try {
            result = process(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            AppDebug.logException(TAG, getClass().getName() + " failed in process", e);
        }
        // Copied into a final local so the posted Runnable can capture it.
        final T delivered = result;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onResult(delivered);
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        // Rebuilt when missing or bound to another looper; synchronized so all worker threads
        // share one handler.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
