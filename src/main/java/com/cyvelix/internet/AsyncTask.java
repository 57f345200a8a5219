// Replaces a missing part of the bundled help-desk SDK: the task type dispatched by AsyncTask$InternalHandler.
package com.cyvelix.internet;

/**
 * A background task whose result, progress and cancellation are delivered through
 * AsyncTask$InternalHandler on the handler's thread.
 */
public abstract class AsyncTask<Progress, Result> {

    void finish(Result result) {
        onPostExecute(result);
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }
}
