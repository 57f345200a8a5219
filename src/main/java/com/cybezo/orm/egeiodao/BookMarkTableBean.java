/*
 * Turns a BookMarkItem into ContentValues for a write and rebuilds one from a Cursor row on a
 * read. Plain fields take one column each. The six nested objects go through toJson and fromJson,
 * so a null object is stored as a null column, and a null or empty column comes back as a null
 * field. getTableName and getProperties answer BaseTableBean with the table and its twelve
 * columns, listed in the order whose ordinals fromCursor reads by.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.Enterprise;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps BookMarkItem rows to and from the "BOOK_MARK_ITEM" table. The nested objects (collab and
 * own counts, the enterprise, user, department and item) are stored as JSON text.
 */
public class BookMarkTableBean extends BaseTableBean {

    /**
     * Keys every value by its column name, so the result does not depend on column order. All
     * twelve columns of getProperties are filled on each call, with nulls for nested objects that
     * are absent.
     */
    public static ContentValues toContentValues(BookMarkItem item) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.BookMarkProperties.id.columnName, item.getId());
        values.put(TableProperty.BookMarkProperties.itemId.columnName, item.getItem_id());
        values.put(TableProperty.BookMarkProperties.itemType.columnName, item.getItem_type());
        values.put(TableProperty.BookMarkProperties.top.columnName, item.getTop());
        values.put(TableProperty.BookMarkProperties.createdAt.columnName, item.getCreated_at());
        // The nested values are stored as JSON text. fromCursor parses each one back into the
        // class it was written from, and the collab and own columns both use BookMarkItem.Data.
        values.put(TableProperty.BookMarkProperties.collab.columnName, toJson(item.getCollab()));
        values.put(TableProperty.BookMarkProperties.own.columnName, toJson(item.getOwn()));
        values.put(TableProperty.BookMarkProperties.enterprise.columnName, toJson(item.getEnterprise()));
        values.put(TableProperty.BookMarkProperties.user.columnName, toJson(item.getUser()));
        values.put(TableProperty.BookMarkProperties.department.columnName, toJson(item.getDepartment()));
        values.put(TableProperty.BookMarkProperties.item.columnName, toJson(item.getItem()));
        values.put(TableProperty.BookMarkProperties.itemName.columnName, item.getItem_name());
        return values;
    }

    /**
     * Reads the columns by position, in getProperties() order.
     */
    public static BookMarkItem fromCursor(Cursor cursor) {
        BookMarkItem item = new BookMarkItem();
        // Each read passes the property's ordinal as the column index. A cursor whose projection
        // is not in that order would feed the wrong column into every setter after the first
        // mismatch.
        item.setId(cursor.getLong(TableProperty.BookMarkProperties.id.ordinal));
        item.setItem_id(cursor.getLong(TableProperty.BookMarkProperties.itemId.ordinal));
        item.setItem_type(cursor.getString(TableProperty.BookMarkProperties.itemType.ordinal));
        item.setTop(cursor.getLong(TableProperty.BookMarkProperties.top.ordinal));
        item.setCreated_at(cursor.getLong(TableProperty.BookMarkProperties.createdAt.ordinal));
        item.setCollab(fromJson(cursor.getString(TableProperty.BookMarkProperties.collab.ordinal), BookMarkItem.Data.class));
        item.setOwn(fromJson(cursor.getString(TableProperty.BookMarkProperties.own.ordinal), BookMarkItem.Data.class));
        item.setEnterprise(fromJson(cursor.getString(TableProperty.BookMarkProperties.enterprise.ordinal), Enterprise.class));
        item.setUser(fromJson(cursor.getString(TableProperty.BookMarkProperties.user.ordinal), User.class));
        item.setDepartment(fromJson(cursor.getString(TableProperty.BookMarkProperties.department.ordinal), Department.class));
        item.setItem(fromJson(cursor.getString(TableProperty.BookMarkProperties.item.ordinal), JSONItem.class));
        item.setItem_name(cursor.getString(TableProperty.BookMarkProperties.itemName.ordinal));
        return item;
    }

    /**
     * Null stays null instead of being serialized, so a missing nested object leaves its column
     * null.
     */
    private static String toJson(Object value) {
        return value != null ? JSON.toJson(value) : null;
    }

    /**
     * Uses TextUtils.isEmpty, so both a null column and an empty string yield null without calling
     * the parser. Any other text is handed to JSON.fromJson as the requested type.
     */
    private static <T> T fromJson(String json, Class<T> type) {
        return TextUtils.isEmpty(json) ? null : JSON.fromJson(json, type);
    }

    @Override
    public String getTableName() {
        return "BOOK_MARK_ITEM";
    }

    @Override
    public List<Property> getProperties() {
        // Builds a new list on each call, so a caller may change it without affecting later calls.
        // The add order here is the column order fromCursor expects.
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.BookMarkProperties.id);
        properties.add(TableProperty.BookMarkProperties.itemId);
        properties.add(TableProperty.BookMarkProperties.itemType);
        properties.add(TableProperty.BookMarkProperties.top);
        properties.add(TableProperty.BookMarkProperties.createdAt);
        properties.add(TableProperty.BookMarkProperties.collab);
        properties.add(TableProperty.BookMarkProperties.own);
        properties.add(TableProperty.BookMarkProperties.enterprise);
        properties.add(TableProperty.BookMarkProperties.user);
        properties.add(TableProperty.BookMarkProperties.department);
        properties.add(TableProperty.BookMarkProperties.item);
        properties.add(TableProperty.BookMarkProperties.itemName);
        return properties;
    }
}
