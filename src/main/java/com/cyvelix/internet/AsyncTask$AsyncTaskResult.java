// Replaces a missing part of the bundled help-desk SDK: the message payload of AsyncTask$InternalHandler.
package com.cyvelix.internet;

/**
 * The task a message belongs to and its data (the result, or progress values).
 */
class AsyncTask$AsyncTaskResult<Data> {
    final AsyncTask task;
    final Data[] data;

    AsyncTask$AsyncTaskResult(AsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
