package com.cybezo.taskpoll;

import android.os.Bundle;

import com.cybezo.network.NetworkException;

/**
 * Blocking work run by JobExecuter; the outcome is written into its description.
 */
public abstract class Job<T> {
    protected final JobDescription<T> description;

    /**
     * The description is fixed for the Job's lifetime; JobExecuter writes each run's outcome into
     * this same object.
     */
    public Job(JobDescription<T> description) {
        this.description = description;
    }

    public JobDescription<T> getDescription() {
        return description;
    }

    /**
     * Called on a TaskBuilder pool thread; any Exception thrown here, not only NetworkException,
     * ends up in the description.
     */
    public abstract T execute(Bundle bundle) throws NetworkException;
}
