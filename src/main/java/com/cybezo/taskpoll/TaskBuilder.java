package com.cybezo.taskpoll;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app-wide task pool. Tasks run on a fixed set of background threads; each task's result is
 * delivered on the main thread by the task itself (see BaseProcessable).
 */
public class TaskBuilder {
    private static final int POOL_SIZE = 5;
    private static TaskBuilder instance;

    private final ScheduledThreadPoolExecutor executor;
    /**
     * Runs queued with allowDuplicate false that have not started yet, by task.
     */
    private final Map<BaseProcessable, ScheduledFuture<?>> pendingRuns = new HashMap<>();

    private TaskBuilder() {
        executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new NamedThreadFactory("TaskBuilder"));
    }

    /**
     * Synchronized so that concurrent first calls still create only one pool.
     */
    public static synchronized TaskBuilder getInstance() {
        if (instance == null) {
            instance = new TaskBuilder();
        }
        return instance;
    }

    /**
     * A separate executer with its own queue and count worker threads.
     */
    public static TaskExecuter createExecuter(int count) {
        return new TaskExecuter(count);
    }

    public void execute(BaseProcessable task) {
        execute(task, null, true, 0);
    }

    public void execute(BaseProcessable task, Bundle bundle) {
        execute(task, bundle, true, 0);
    }

    public void execute(BaseProcessable task, Bundle bundle, boolean allowDuplicate) {
        execute(task, bundle, allowDuplicate, 0);
    }

    /**
     * Runs task with bundle after delay milliseconds. With allowDuplicate false, a run of the same
     * task that is still waiting to start is dropped in favour of this one, so a task instance
     * queued again and again (a search as the user types) runs once for the latest bundle.
     */
    public void execute(final BaseProcessable task, final Bundle bundle, boolean allowDuplicate, long delay) {
        // One lock covers the remove, the schedule and the put, so two calls for the same task
        // cannot both leave a pending run behind.
        synchronized (pendingRuns) {
            if (!allowDuplicate) {
                ScheduledFuture<?> pending = pendingRuns.remove(task);
                if (pending != null) {
                    // cancel(false) stops only a run still waiting; one that has already started
                    // is not interrupted.
                    pending.cancel(false);
                }
            }
            // The future exists only after schedule returns. The Runnable reads self[0] under the
            // same lock, so it sees the future even when a delay of 0 starts it first.
            final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingRuns) {
                        // Remove only this run's own entry; a newer call for the same task may
                        // already have replaced it.
                        if (pendingRuns.get(task) == self[0]) {
                            pendingRuns.remove(task);
                        }
                    }
                    // The bundle is bound just before run, so the task sees the bundle of the call
                    // that scheduled this run.
                    task.setBundle(bundle);
                    task.run();
                }
            };
            // A negative delay is treated as 0.
            self[0] = executor.schedule(run, Math.max(0, delay), TimeUnit.MILLISECONDS);
            if (!allowDuplicate) {
                pendingRuns.put(task, self[0]);
            }
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "TaskBuilder-1", "TaskBuilder-2", ...; the count starts at 1.
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
