package com.cyvelix.internet;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches task results by message code: 1 finishes with the first datum, 2 reports progress, 3
 * cancels. Other codes are ignored.
 */
class AsyncTask$InternalHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AsyncTask$AsyncTaskResult result = (AsyncTask$AsyncTaskResult) msg.obj;
        switch (msg.what) {
            case 1:
                result.task.finish(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
            case 3:
                result.task.onCancelled();
                break;
        }
    }
}
