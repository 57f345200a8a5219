/*
 * Maps LocalItem objects to and from rows of the LOCAL_HOS table. toContentValues turns an item
 * into column-name/value pairs for an insert or update. fromCursor rebuilds an item from the
 * current cursor row by reading each column at its Property's ordinal. getProperties, an override
 * of BaseTableBean, lists the same fifteen TableProperty.LocalHosProperties constants, so a column
 * that is added or removed must be changed in all three methods together.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;
import java.util.List;

public class LocalHosTableBean extends BaseTableBean {

    /**
     * Writes every field with no null checks, keyed by column name, so the order of the put calls
     * has no effect. Each getter's return type picks the ContentValues.put overload and so the
     * type of the stored value.
     */
    public static ContentValues toContentValues(LocalItem localItem) {
        ContentValues values = new ContentValues();
        // The index field goes into a column of its own, separate from the file id below.
        values.put(TableProperty.LocalHosProperties.index.columnName, localItem.getIndex());

        // The item's file id lands in the column named by the id property.
        values.put(TableProperty.LocalHosProperties.id.columnName, localItem.getFile_id());
        values.put(TableProperty.LocalHosProperties.parentFolderId.columnName, localItem.getParent_folder_id());
        values.put(TableProperty.LocalHosProperties.format.columnName, localItem.getFormat());
        values.put(TableProperty.LocalHosProperties.name.columnName, localItem.getName());
        values.put(TableProperty.LocalHosProperties.size.columnName, localItem.getSize());
        values.put(TableProperty.LocalHosProperties.createdAt.columnName, localItem.getCreated_at());
        values.put(TableProperty.LocalHosProperties.modifiedAt.columnName, localItem.getModified_at());
        values.put(TableProperty.LocalHosProperties.fileVersionKey.columnName, localItem.getFile_version_key());
        values.put(TableProperty.LocalHosProperties.path.columnName, localItem.getPath());
        values.put(TableProperty.LocalHosProperties.kind.columnName, localItem.getKind());
        values.put(TableProperty.LocalHosProperties.state.columnName, localItem.getState());
        values.put(TableProperty.LocalHosProperties.extensionCategory.columnName, localItem.getExtension_category());
        values.put(TableProperty.LocalHosProperties.previewCategory.columnName, localItem.getPreview_category());
        values.put(TableProperty.LocalHosProperties.targetFileId.columnName, localItem.getTarget_file_id());
        return values;
    }

    /**
     * Reads the row the cursor is already positioned on, without moving it. Each column is fetched
     * by its Property ordinal, so the cursor's columns must come in that defined order, as from a
     * query over all columns of this table. In any other order, values land in the wrong fields or
     * a typed getter fails.
     */
    public static LocalItem fromCursor(final Cursor cursor) {
        final LocalItem localItem = new LocalItem();

        // An empty FileItem is attached before any field is set; the OFFLINE mapper does not do
        // this.
        localItem.setFileitem(new FileItem());
        localItem.setIndex(cursor.getLong(TableProperty.LocalHosProperties.index.ordinal));

        localItem.setFile_id(cursor.getLong(TableProperty.LocalHosProperties.id.ordinal));
        localItem.setParent_folder_id(cursor.getLong(TableProperty.LocalHosProperties.parentFolderId.ordinal));
        localItem.setFormat(cursor.getString(TableProperty.LocalHosProperties.format.ordinal));
        localItem.setName(cursor.getString(TableProperty.LocalHosProperties.name.ordinal));
        localItem.setSize(cursor.getLong(TableProperty.LocalHosProperties.size.ordinal));
        localItem.setCreated_at(cursor.getLong(TableProperty.LocalHosProperties.createdAt.ordinal));
        localItem.setModified_at(cursor.getLong(TableProperty.LocalHosProperties.modifiedAt.ordinal));
        localItem.setFile_version_key(cursor.getString(TableProperty.LocalHosProperties.fileVersionKey.ordinal));
        localItem.setPath(cursor.getString(TableProperty.LocalHosProperties.path.ordinal));
        localItem.setKind(cursor.getString(TableProperty.LocalHosProperties.kind.ordinal));
        localItem.setState(cursor.getString(TableProperty.LocalHosProperties.state.ordinal));
        localItem.setExtension_category(cursor.getString(TableProperty.LocalHosProperties.extensionCategory.ordinal));
        localItem.setPreview_category(cursor.getString(TableProperty.LocalHosProperties.previewCategory.ordinal));
        localItem.setTarget_file_id(cursor.getLong(TableProperty.LocalHosProperties.targetFileId.ordinal));

        return localItem;
    }

    /**
     * Name of the SQL table these columns belong to.
     */
    @Override
    public String getTableName() {
        return "LOCAL_HOS";
    }


    @Override
    public List<Property> getProperties() {
        // Builds a new list on each call, in the same order in which the fields are written and
        // read above.
        List<Property> properties = new ArrayList<Property>();

        properties.add(TableProperty.LocalHosProperties.index);

        properties.add(TableProperty.LocalHosProperties.id);
        properties.add(TableProperty.LocalHosProperties.parentFolderId);
        properties.add(TableProperty.LocalHosProperties.format);
        properties.add(TableProperty.LocalHosProperties.name);
        properties.add(TableProperty.LocalHosProperties.size);
        properties.add(TableProperty.LocalHosProperties.createdAt);
        properties.add(TableProperty.LocalHosProperties.modifiedAt);
        properties.add(TableProperty.LocalHosProperties.fileVersionKey);
        properties.add(TableProperty.LocalHosProperties.path);
        properties.add(TableProperty.LocalHosProperties.kind);
        properties.add(TableProperty.LocalHosProperties.state);
        properties.add(TableProperty.LocalHosProperties.extensionCategory);
        properties.add(TableProperty.LocalHosProperties.previewCategory);
        properties.add(TableProperty.LocalHosProperties.targetFileId);
        return properties;
    }
}
