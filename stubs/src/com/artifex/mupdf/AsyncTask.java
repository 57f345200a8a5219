// Stand-in for MuPDF's own copy of the platform AsyncTask: runs the task through
// android.os.AsyncTask with the same callbacks.
package com.artifex.mupdf;

public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Only doInBackground and onPostExecute are forwarded; unlike the platform class, this stub
     * offers no onPreExecute, onProgressUpdate or onCancelled to override.
     */
    private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
        @Override
        @SafeVarargs
        protected final Result doInBackground(Params... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }
}
