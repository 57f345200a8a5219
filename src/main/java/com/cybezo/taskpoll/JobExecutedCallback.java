package com.cybezo.taskpoll;

/**
 * Told by JobExecuter when a Job has run, successfully or not.
 */
public interface JobExecutedCallback<T> {
    /**
     * Called on the main thread, after the Job has finished on a pool thread.
     */
    void onJobExecuted(JobDescription<T> description);
}
