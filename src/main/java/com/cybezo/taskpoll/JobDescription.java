package com.cybezo.taskpoll;

import android.os.Bundle;

/**
 * What a Job is for (eventType, its Bundle) and, once JobExecuter has run it, how it went:
 * isSuccessed with result, or the exception it threw.
 */
public class JobDescription<T> {
    public int eventType;
    public Bundle bundle;
    public T result;
    /**
     * JobExecuter overwrites result, isSuccessed and exception on every run, so a description
     * reused across runs holds only the last outcome.
     */
    public boolean isSuccessed;
    public Exception exception;

    public JobDescription(int eventType, Bundle bundle) {
        this.eventType = eventType;
        this.bundle = bundle;
    }
}
