package com.cybezo.workbench.message.manager;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.model.message.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * The count of unread messages of the signed-in user: set from the account info the server sends
 * (login, Mine tab), raised by pushed messages, cleared on logout. It is kept in the app's
 * preferences across starts and every change is posted as a MessageEvent (unread_count).
 */
public class MessageUnReadManager {
    private static final String PREFERENCES = "message_unread";
    private static final String KEY_COUNT = "unread_count";
    private static MessageUnReadManager instance;
    private int unReadCount;

    public static synchronized MessageUnReadManager getInstance() {
        if (instance == null) {
            instance = new MessageUnReadManager();
        }
        return instance;
    }

    private Context getContext() {
        return CybezoApplication.getInstance();
    }

    public synchronized void loadUnReadCount() {
        Context context = getContext();
        unReadCount = context == null ? 0 : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0);
    }

    public synchronized int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int count) {
        synchronized (this) {
            unReadCount = Math.max(0, count);
            Context context = getContext();
            if (context != null) {
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, unReadCount).apply();
            }
        }
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.unread_count, null, getUnReadCount()));
    }

    public void increaseUnReadCount(int count) {
        setUnReadCount(getUnReadCount() + count);
    }

    public void clearUnReadCount() {
        setUnReadCount(0);
    }

    /**
     * Tells the open message list that a message arrived, so it reloads.
     */
    public void notifyMessageAdded(Message message) {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.add, message, getUnReadCount()));
    }
}
