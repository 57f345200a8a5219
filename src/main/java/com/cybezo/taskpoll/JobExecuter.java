package com.cybezo.taskpoll;

import android.os.Bundle;

/**
 * Runs a Job on the TaskBuilder pool with the given Bundle and reports it through the callback on
 * the main thread: isSuccessed and result when execute returned, or isSuccessed false and the
 * exception it threw.
 */
public class JobExecuter {

    public static <T> void execute(final Job<T> job, Bundle bundle, final JobExecutedCallback<T> callback) {
        TaskBuilder.getInstance().execute(new BaseProcessable<JobDescription<T>>() {
            @Override
            protected JobDescription<T> process(Bundle bundle) {
                // The Job's own description is filled in and handed back, so every run of one Job
                // writes into the same shared instance.
                JobDescription<T> description = job.getDescription();
                try {
                    description.result = job.execute(bundle);
                    description.isSuccessed = true;
                    description.exception = null;
                } catch (Exception e) {
                    description.result = null;
                    description.isSuccessed = false;
                    description.exception = e;
                }
                return description;
            }

            @Override
            protected void onResult(JobDescription<T> description) {
                // A null callback is allowed; the Job still runs and its outcome stays in the
                // description.
                if (callback != null) {
                    callback.onJobExecuted(description);
                }
            }
        }, bundle);
    }
}
