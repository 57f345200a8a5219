/*
 * Maps recent-use records to the RECENT_USED table, which holds a file id and a last-used value.
 * Rows are written from a JSONItem but read back into a RecentItem, so the two directions use
 * different model types.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybezo.model.item.JSONItem;
import com.cybezo.model.item.RecentItem;

import java.util.ArrayList;
import java.util.List;

public class RecentUseTableBeen extends BaseTableBean {

    public static ContentValues toContentValues(JSONItem jsonItem) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.RecentuseProperties.id.columnName, jsonItem.id);
        // last_used goes through Long.valueOf so that the column receives a Long.
        values.put(TableProperty.RecentuseProperties.lastUsed.columnName, Long.valueOf(jsonItem.last_used));
        return values;
    }

    /**
     * Reads both columns by ordinal from the current row; the table's id column becomes the
     * RecentItem's file id.
     */
    public static RecentItem fromCursor(Cursor cursor) {
        RecentItem recentItem = new RecentItem();
        recentItem.setFileId(cursor.getLong(TableProperty.RecentuseProperties.id.ordinal));
        // The value is read back with getLong, matching the Long it is stored as.
        recentItem.setLast_used(cursor.getLong(TableProperty.RecentuseProperties.lastUsed.ordinal));
        return recentItem;
    }

    @Override
    public String getTableName() {
        return "RECENT_USED";
    }


    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.RecentuseProperties.id);
        properties.add(TableProperty.RecentuseProperties.lastUsed);
        return properties;
    }
}
