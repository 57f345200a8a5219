/*
 * SQLException subtype for data-access errors that attaches its cause through initCause after
 * construction, because the parent constructors used here take only a message. If attaching the
 * cause throws, the cause's text is logged instead.
 */
package com.cybezo.orm.common;

import android.database.SQLException;
import android.util.Log;

public class DaoException extends SQLException {


    private static final long serialVersionUID = -5877937327907457779L;

    public DaoException() {
    }

    public DaoException(String log) {
        super(log);
    }

    public DaoException(String log, Throwable cause) {
        super(log);
        initCauseSafely(cause);
    }

    public DaoException(Throwable cause) {
        initCauseSafely(cause);
    }

    protected void initCauseSafely(Throwable cause) {
        try {
            // initCause throws if a cause is already set or if the cause is this exception itself.
            initCause(cause);
        } catch (Throwable e) {
            //当前初始化异常，在无法初始化异常的日志情况下，打印原日志。
            Log.e("Initial cause is:", cause.toString());
        }
    }
}
