/*
 * Base for transport tasks; it stores the application context derived from the passed context for
 * subclasses to use.
 */
package com.renvanix.task;

import android.content.Context;

import com.cybezo.taskpoll.BaseProcessable;

public abstract class BaseTransportTask extends BaseProcessable {

    protected Context context;

    public BaseTransportTask(Context context) {
        this.context = context.getApplicationContext();
    }
}
