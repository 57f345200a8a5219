/*
 * Runs page preview jobs on a Handler, with one job running at list index 0 and at most one
 * pending at index 1. enqueue keeps only the newest pending job, and replaceWith drops everything
 * to run its job at once. cancel removes a job and posts the next waiting one after 100 ms. Each
 * job is a CancelalbeRunnable that carries its page and a state. currentPage holds the page from
 * replaceWith and is reset to -1 by enqueue.
 */
package com.cybezo.decoder.thumb;

import android.os.Handler;

import java.util.ArrayList;

public class PreviewHandler extends Handler {

    private ArrayList<CancelalbeRunnable> runnables = new ArrayList<>();

    /**
     * -1 means no page is recorded.
     */
    private int currentPage = -1;

    public PreviewHandler() {
        super();
        runnables.clear();
    }

    /**
     * Posts the head only while it is still waitting. After cancel removes the running job, the
     * pending one has moved to index 0.
     */
    private void startNext() {
        if (runnables.size() > 0 && runnables.get(0).state == State.waitting) {
            CancelalbeRunnable next = runnables.get(0);
            next.state = State.running;
            runnables.set(0, next);
            postDelayed(next, 100);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Runs the runnable at once if the queue is empty, otherwise keeps it
     * as the single pending one behind the running runnable.
     */
    public synchronized void enqueue(CancelalbeRunnable r) {
        currentPage = -1;
        if (runnables.size() > 0) {
            // A pending job is overwritten: with A running and B pending, enqueue(C) leaves [A,
            // C], and B never runs.
            if (runnables.size() > 1) {
                runnables.set(1, r);
            } else {
                runnables.add(1, r);
            }
        } else if (runnables.size() == 0) {
            r.state = State.running;
            runnables.add(0, r);
            post(r);
        }
        currentPage = -1;
    }

    /**
     * Each cancel here also starts the next waiting job.
     */
    public synchronized void cancelPage(int page) {
        for (int i = 0; i < runnables.size(); i++) {
            CancelalbeRunnable r = runnables.get(i);
            if (r != null && r.page == page) {
                cancel(r);
            }
        }
    }

    /**
     * Every queued job is marked destoryed and its posted callback removed before r is posted on
     * its own.
     */
    public synchronized void replaceWith(CancelalbeRunnable r) {
        currentPage = r.page;
        for (CancelalbeRunnable runnable : runnables) {
            runnable.state = State.destoryed;
            removeCallbacks(runnable);
        }
        runnables.clear();
        r.state = State.running;
        runnables.add(0, r);
        post(r);
        currentPage = r.page;
    }

    /**
     * removeCallbacks only stops a run that has not started; a job already inside doWork
     * continues, with its state set to destoryed.
     */
    public synchronized void cancel(CancelalbeRunnable r) {
        runnables.remove(r);
        r.state = State.destoryed;
        removeCallbacks(r);
        startNext();
    }

    /**
     * An empty queue gives false; otherwise the page is free only when no queued job has it.
     */
    public boolean isPageFree(int page) {
        boolean exist = false;
        if (runnables.size() == 0) {
            return false;
        }
        for (int i = 0; i < runnables.size(); i++) {
            CancelalbeRunnable r = runnables.get(i);
            if (r != null && r.page == page) {
                exist = true;
                break;
            }
        }
        return !exist;
    }

    enum State {
        waitting, running, destoryed
    }

    /**
     * Starts waitting; run sets running and calls the subclass's doWork.
     */
    public static abstract class CancelalbeRunnable implements Runnable {
        public int page;
        public State state;

        public CancelalbeRunnable(int page) {
            this.page = page;
            this.state = State.waitting;
        }

        @Override
        public void run() {
            state = State.running;
            doWork();
        }

        public abstract void doWork();
    }

}
