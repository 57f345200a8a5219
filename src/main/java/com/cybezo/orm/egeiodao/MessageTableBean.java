/*
 * Maps Message objects to and from rows of the MESSAGE table. Nested values are stored as JSON
 * text: toContentValues serializes them with JSON.toJson. fromCursor parses additional info itself
 * but hands the most recent message to Message as raw text. getProperties lists the eight columns
 * that both methods use.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.message.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageTableBean extends BaseTableBean {

    public static ContentValues toContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.MessageProperties.id.columnName, message.getId());
        values.put(TableProperty.MessageProperties.modifiedAt.columnName, message.getModified_at());
        values.put(TableProperty.MessageProperties.type.columnName, message.getType());
        values.put(TableProperty.MessageProperties.objectTypedId.columnName, message.getObject_typed_id());
        values.put(TableProperty.MessageProperties.unreadCount.columnName, message.getUnread_count());
        // The most recent message is passed to JSON.toJson without a null check, unlike additional
        // info below.
        values.put(TableProperty.MessageProperties.mostRecentMessage.columnName, JSON.toJson(message.getMost_recent_message()));
        // With no additional info the key is left out, so an insert leaves the column to its
        // default and an update keeps the stored value rather than clearing it.
        if (message.getAdditional_info() != null) {
            values.put(TableProperty.MessageProperties.additionalInfo.columnName, JSON.toJson(message.getAdditional_info()));
        }
        // The boolean is put as a Boolean, which SQLite stores as 1 or 0; fromCursor turns it back
        // by comparing the int with 1.
        values.put(TableProperty.MessageProperties.includeCurrentUser.columnName, message.isInclude_current_user());
        return values;
    }

    /**
     * Columns are read by Property ordinal, so the cursor must list them in the defined order.
     */
    public static Message fromCursor(final Cursor cursor) {
        final Message message = new Message();
        message.setId(cursor.getLong(TableProperty.MessageProperties.id.ordinal));
        message.setModified_at(cursor.getLong(TableProperty.MessageProperties.modifiedAt.ordinal));
        message.setType(cursor.getString(TableProperty.MessageProperties.type.ordinal));
        message.setObject_typed_id(cursor.getString(TableProperty.MessageProperties.objectTypedId.ordinal));
        message.setUnread_count(cursor.getInt(TableProperty.MessageProperties.unreadCount.ordinal));
        // The JSON text is stored on the Message unparsed.
        message.setMostRecentMessageString(cursor.getString(TableProperty.MessageProperties.mostRecentMessage.ordinal));
        final String additional_Info = cursor.getString(TableProperty.MessageProperties.additionalInfo.ordinal);
        // A null or empty column skips parsing, so additional info stays as the new Message had
        // it.
        if (!TextUtils.isEmpty(additional_Info)) {
            message.setAdditional_info(JSON.fromJson(additional_Info, Message.AdditionalInfo.class));
        }

        message.setInclude_current_user(cursor.getInt(TableProperty.MessageProperties.includeCurrentUser.ordinal) == 1);
        return message;
    }

    @Override
    public String getTableName() {
        return "MESSAGE";
    }


    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.MessageProperties.id);
        properties.add(TableProperty.MessageProperties.modifiedAt);
        properties.add(TableProperty.MessageProperties.type);
        properties.add(TableProperty.MessageProperties.objectTypedId);
        properties.add(TableProperty.MessageProperties.unreadCount);
        properties.add(TableProperty.MessageProperties.mostRecentMessage);
        properties.add(TableProperty.MessageProperties.additionalInfo);
        properties.add(TableProperty.MessageProperties.includeCurrentUser);
        return properties;
    }
}
