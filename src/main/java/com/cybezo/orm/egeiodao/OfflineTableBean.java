/*
 * Maps LocalItem objects to and from rows of the OFFLINE table, which keeps eight of an item's
 * fields: index, file id, name, version key, path, kind, state and format. toContentValues and
 * fromCursor use the same TableProperty.OfflineProperties constants that getProperties lists. Any
 * change to the column set must therefore be made in all three methods.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineTableBean extends BaseTableBean {

    /**
     * Columns are keyed by name, and format is the only field guarded against null.
     */
    public static ContentValues toContentValues(LocalItem localItem) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.OfflineProperties.index.columnName, localItem.getIndex());
        values.put(TableProperty.OfflineProperties.fileId.columnName, localItem.getFile_id());
        values.put(TableProperty.OfflineProperties.name.columnName, localItem.getName());
        values.put(TableProperty.OfflineProperties.fileVersionKey.columnName, localItem.getFile_version_key());
        values.put(TableProperty.OfflineProperties.path.columnName, localItem.getPath());
        values.put(TableProperty.OfflineProperties.kind.columnName, localItem.getKind());
        values.put(TableProperty.OfflineProperties.state.columnName, localItem.getState());
        // A null format is left out, so an insert falls back to the column default and an update
        // keeps the current format instead of clearing it.
        if (localItem.getFormat() != null) {
            values.put(TableProperty.OfflineProperties.format.columnName, localItem.getFormat());
        }
        return values;
    }

    /**
     * Unlike the LOCAL_HOS mapper, this attaches no FileItem, and fields outside these eight stay
     * as a new LocalItem has them. Columns are read by ordinal, so the cursor's column order must
     * match.
     */
    public static LocalItem fromCursor(final Cursor cursor) {
        final LocalItem localItem = new LocalItem();
        localItem.setIndex(cursor.getLong(TableProperty.OfflineProperties.index.ordinal));
        localItem.setFile_id(cursor.getLong(TableProperty.OfflineProperties.fileId.ordinal));
        localItem.setName(cursor.getString(TableProperty.OfflineProperties.name.ordinal));
        localItem.setFile_version_key(cursor.getString(TableProperty.OfflineProperties.fileVersionKey.ordinal));
        localItem.setPath(cursor.getString(TableProperty.OfflineProperties.path.ordinal));
        localItem.setKind(cursor.getString(TableProperty.OfflineProperties.kind.ordinal));
        localItem.setState(cursor.getString(TableProperty.OfflineProperties.state.ordinal));
        // Format is read every time, even though toContentValues may have left it out.
        localItem.setFormat(cursor.getString(TableProperty.OfflineProperties.format.ordinal));
        return localItem;
    }


    @Override
    public String getTableName() {
        return "OFFLINE";
    }


    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.OfflineProperties.index);
        properties.add(TableProperty.OfflineProperties.fileId);
        properties.add(TableProperty.OfflineProperties.name);
        properties.add(TableProperty.OfflineProperties.fileVersionKey);
        properties.add(TableProperty.OfflineProperties.path);
        properties.add(TableProperty.OfflineProperties.kind);
        properties.add(TableProperty.OfflineProperties.state);
        properties.add(TableProperty.OfflineProperties.format);
        return properties;
    }
}
