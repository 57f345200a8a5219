package com.cybezo.taskpoll;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of tasks worked off by a fixed number of threads, started on the first enqueue. Queued
 * tasks can be looked at and removed through getTaskQueue, running ones through getRunningTasks.
 */
public class TaskExecuter {
    private final int threadCount;
    private final LinkedBlockingQueue<BaseProcessable> taskQueue = new LinkedBlockingQueue<>();
    private final CopyOnWriteArrayList<BaseProcessable> runningTasks = new CopyOnWriteArrayList<>();
    private final List<Thread> workers = new ArrayList<>();
    private TaskExecuterFinishListener finishListener;
    private volatile boolean destroyed = false;

    TaskExecuter(int threadCount) {
        // At least one worker, so a count of 0 or less still runs tasks.
        this.threadCount = Math.max(1, threadCount);
    }

    public void setFinishListener(TaskExecuterFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Null tasks are ignored; tasks enqueued after destroy never run.
     */
    public void enqueue(BaseProcessable task) {
        if (task == null || destroyed) {
            return;
        }
        taskQueue.offer(task);
        // Runs on every enqueue; once the pool is full it only takes the lock and returns.
        startWorkers();
    }

    public List<BaseProcessable> getRunningTasks() {
        // A snapshot copy; tasks starting or finishing later do not change it.
        return new ArrayList<>(runningTasks);
    }

    public LinkedBlockingQueue<BaseProcessable> getTaskQueue() {
        // The live queue: removing a task from it keeps that task from ever running.
        return taskQueue;
    }

    /**
     * Stops the workers after their current task and drops the queue.
     */
    public void destroy() {
        // Set before the interrupts, so a worker that wakes from take or finishes its task sees it
        // and leaves its loop.
        destroyed = true;
        taskQueue.clear();
        synchronized (workers) {
            for (Thread worker : workers) {
                worker.interrupt();
            }
            workers.clear();
        }
    }

    private void startWorkers() {
        synchronized (workers) {
            while (!destroyed && workers.size() < threadCount) {
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        workLoop();
                    }
                }, "TaskExecuter-" + workers.size());
                worker.setDaemon(true);
                workers.add(worker);
                worker.start();
            }
        }
    }

    private void workLoop() {
        while (!destroyed) {
            BaseProcessable task;
            try {
                // Blocks until a task arrives; the interrupt from destroy ends the wait and the
                // worker.
                task = taskQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            // A task stays in runningTasks for its whole run, so askForMore cannot finish the
            // executer while it runs.
            runningTasks.add(task);
            try {
                task.run();
            } catch (RuntimeException e) {
                // run already reports exceptions from process; this guards the worker against
                // ones thrown by an overridden run.
                com.cybezo.utils.AppDebug.logException("TaskExecuter", "task failed", e);
            } finally {
                runningTasks.remove(task);
            }
            // A cheap check without the lock; askForMore checks the queue again under its lock.
            if (taskQueue.isEmpty()) {
                askForMore();
            }
        }
    }

    /**
     * Synchronized so that several workers emptying the queue at the same time ask the listener
     * one at a time.
     */
    private synchronized void askForMore() {
        TaskExecuterFinishListener listener = finishListener;
        if (listener == null || destroyed || !taskQueue.isEmpty()) {
            return;
        }
        // shouldContinue is asked first because it may enqueue; the queue is then checked again
        // before onFinished is called.
        if (!listener.shouldContinue() && runningTasks.isEmpty() && taskQueue.isEmpty()) {
            if (listener.onFinished()) {
                // Called on a worker thread, destroy interrupts that worker too; it leaves its
                // loop because destroyed is set.
                destroy();
            }
        }
    }
}
