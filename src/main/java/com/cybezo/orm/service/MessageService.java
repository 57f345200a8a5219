/*
 * Stores and reads Message rows in the MESSAGE table, converting with MessageTableBean and using
 * BaseService's query, insert and delete helpers. replaceMessages clears the rows of one type, or
 * every row when the type is null or all, and then bulk-inserts the new list while holding the
 * instance monitor. Both read paths order by modifiedAt, newest first.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.orm.common.ORDER;
import com.cybezo.orm.common.QueryCondition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.MessageTableBean;
import com.cybezo.orm.egeiodao.TableProperty.MessageProperties;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends BaseService {

    /**
     * Filled lazily by getInstance; the first Context passed is the one kept.
     */
    private static MessageService instance;

    protected MessageService(Context context) {
        super(context);
    }

    public static synchronized MessageService getInstance(Context mContext) {
        if (null == instance) {
            instance = new MessageService(mContext);
        }
        return instance;
    }


    /**
     * All messages, newest first; the cursor is read to its end.
     */
    public ArrayList<Message> getMessages() {
        QueryCondition queryCondition = new QueryCondition();
        queryCondition.orderBy(MessageProperties.modifiedAt, ORDER.DESC);
        Cursor cursor = queryWithCondition("MESSAGE", queryCondition);
        ArrayList<Message> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            Message message = MessageTableBean.fromCursor(cursor);
            items.add(message);
        }
        return items;
    }

    /**
     * A null type or MessageType.all returns every message; any other value filters on the enum
     * constant's name.
     */
    public List<Message> getMessagesByType(MessageType type) {
        if (type == null || type == MessageType.all) {
            return getMessages();
        } else {
            return getMessagesOfType(type.name());
        }
    }

    /**
     * The instance monitor makes concurrent replacements run one at a time. If clearing throws,
     * nothing is saved. If saving throws after the clear, the rows of that type stay deleted, and
     * either way the exception is only printed.
     */
    public synchronized void replaceMessages(List<Message> list, String type) {
        try {
            clearMessagesOfType(type);
            saveMessages(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true unless deleteMessages throws; its own boolean result is not consulted.
     */
    public boolean deleteMessage(long id) {
        try {
            deleteMessages(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Single insert; the result is the helper's boolean.
     */
    public boolean saveMessage(Message message) {
        ContentValues contentValues = MessageTableBean.toContentValues(message);
        return insert("MESSAGE", contentValues);
    }

    /**
     * Converts every message first, then inserts them in one insertAll call.
     */
    public boolean saveMessages(List<Message> messages) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        for (Message message : messages) {
            contentValues.add(MessageTableBean.toContentValues(message));
        }
        return insertAll("MESSAGE", contentValues);
    }

    public boolean deleteMessages(Long... messageIds) {
        return delete("MESSAGE", new WhereCondition().inValues(MessageProperties.id.columnName, messageIds));
    }

    public void clearMessages() {
        dbHelper.deleteAll("MESSAGE");
    }

    /**
     * 保存消息-静默
     *
     * @param message
     */
    public void saveMessageQuietly(Message message) {
        try {
            saveMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定通知消息
     */
    public ArrayList<Message> getMessagesOfType(String messageType) {
        // Exact match on the stored type string, newest first.
        WhereCondition whereCondition = new WhereCondition().equalTo(MessageProperties.type.columnName, messageType);
        QueryCondition queryCondition = new QueryCondition();
        queryCondition.orderBy(MessageProperties.modifiedAt, ORDER.DESC);
        Cursor cursor = queryWithConditions("MESSAGE", whereCondition, queryCondition);
        ArrayList<Message> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            Message message = MessageTableBean.fromCursor(cursor);
            items.add(message);
        }
        return items;
    }

    /**
     * 清除通知消息
     *
     * @param messageType
     */
    public boolean clearMessagesOfType(String messageType) {
        // MessageType.valueOf throws IllegalArgumentException for a name with no matching
        // constant. For "all", the whole table is cleared and true is returned.
        if (messageType == null || MessageType.all.equals(MessageType.valueOf(messageType))) {
            clearMessages();
            return true;
        } else {
            WhereCondition whereCondition = new WhereCondition().equalTo(MessageProperties.type.columnName, messageType);
            return delete("MESSAGE", whereCondition);
        }
    }

}
