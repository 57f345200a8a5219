// Replaces a missing part of the bundled help-desk SDK: the task type dispatched by InternalHandler.
package com.cyvelix.internet;

import android.os.Handler;
import android.os.Message;

/**
 * A background task whose result, progress and cancellation are delivered through
 * InternalHandler on the handler's thread.
 */
public abstract class AsyncTask<Progress, Result> {

    /**
     * finish is package-private, so only InternalHandler delivers the result, always through
     * onPostExecute.
     */
    void finish(Result result) {
        onPostExecute(result);
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    // Replaces a missing part of the bundled help-desk SDK: the message payload of InternalHandler.

    /**
     * The task a message belongs to and its data (the result, or progress values).
     */
    static class AsyncTaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        AsyncTaskResult(AsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Dispatches task results by message code: 1 finishes with the first datum, 2 reports progress, 3
     * cancels. Other codes are ignored.
     */
    static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an AsyncTaskResult for every message sent here, even ignored codes,
            // since the cast runs before the switch.
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // Only the first datum is the result. A code 1 message must carry at least
                    // one, or indexing it throws.
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    // All progress values are passed on as one varargs array.
                    result.task.onProgressUpdate(result.data);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
            }
        }
    }
}
