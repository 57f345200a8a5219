/*
 * Converts file records between the item models and rows of the FILE table. The two writers build
 * ContentValues keyed by column name, one from an in-memory FileItem and one from a parsed
 * JSONItem with the new-insert flag supplied by the caller. fromCursor rebuilds a FileItem by
 * reading each column at its Property ordinal, and getProperties lists the table's columns. Flags
 * are stored as 1 or 0, nested objects and lists as JSON text, and permissions as one delimited
 * string, and fromCursor has to undo each of these encodings in the same way.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;
import com.cybezo.orm.egeiodao.TableProperty.FileProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own, so the static mappers can be called without an instance, while
 * getTableName and getProperties describe the table through the inherited contract.
 */
public class FileItemTableBean extends BaseTableBean {

    /**
     * Builds the values for inserting or updating one file row from a FileItem already in memory.
     * Keys are column names, so the order of the puts does not matter, but every column written
     * here must be decodable by fromCursor. path is left out when null, so an update keeps the
     * stored value and an insert falls back to the column default.
     */
    public static ContentValues toContentValues(FileItem fileItem) {
        ContentValues values = new ContentValues();
        values.put(FileProperties.id.columnName, fileItem.id);
        values.put(FileProperties.parentFolderId.columnName, fileItem.parent_folder_id);
        values.put(FileProperties.type.columnName, fileItem.type);
        values.put(FileProperties.name.columnName, fileItem.name);
        values.put(FileProperties.size.columnName, fileItem.size);
        values.put(FileProperties.createdAt.columnName, fileItem.created_at);
        values.put(FileProperties.modifiedAt.columnName, fileItem.modified_at);
        values.put(FileProperties.smallThumbnailGenerated.columnName, fileItem.getSmall_thumbnail_generated());
        values.put(FileProperties.medianThumbnailGenerated.columnName, fileItem.getMedian_thumbnail_generated());
        values.put(FileProperties.fileVersionKey.columnName, fileItem.getFile_version_key());
        // Permissions are flattened into one string by the inherited join, and fromCursor splits
        // the stored text on ';'. For example, a two-element array of preview and download must be
        // stored as preview;download to come back as the same two entries, and an entry that
        // itself contains ';' would come back split in two.
        values.put(FileProperties.permissions.columnName, join(fileItem.permissions));
        values.put(FileProperties.description.columnName, fileItem.description);
        // Plain booleans are written as 1 or 0, and fromCursor treats only a stored 1 as true for
        // this column.
        values.put(FileProperties.isFrequentlyUsed.columnName, fileItem.is_frequently_used ? 1 : 0);
        values.put(FileProperties.inTrash.columnName, fileItem.isInTrash());
        values.put(FileProperties.shared.columnName, fileItem.getShared());
        values.put(FileProperties.extensionCategory.columnName, fileItem.getExtension_category());
        values.put(FileProperties.previewCategory.columnName, fileItem.getPreview_category());
        values.put(FileProperties.userId.columnName, fileItem.user_id);
        values.put(FileProperties.deletedAt.columnName, fileItem.getDeleted_at());
        // Tags go through the item's own JSON conversion, while the JSON writer serialises its
        // tags field with JSON.toJson; fromCursor decodes both forms with convertJsonToTags.
        values.put(FileProperties.tags.columnName, fileItem.convertTagsToJson());
        // lock_user, owned_by and action_status are stored as JSON text, and fromCursor parses
        // them back into User and ActionStatus.
        values.put(FileProperties.lockUser.columnName, JSON.toJson(fileItem.lock_user));
        values.put(FileProperties.commentsCount.columnName, fileItem.getComments_count());
        values.put(FileProperties.ownedBy.columnName, JSON.toJson(fileItem.owned_by));
        values.put(FileProperties.isShareDisabled.columnName, fileItem.is_share_disabled ? 1 : 0);
        values.put(FileProperties.isShareLinkPublicAccessDisabled.columnName, fileItem.is_share_link_public_access_disabled ? 1 : 0);
        values.put(FileProperties.isShareLinkDownloadDisabled.columnName, fileItem.is_share_link_download_disabled ? 1 : 0);
        // spaceData holds the serialised space from parseSpaceType, and fromCursor turns it back
        // into full_space with jsonToSpaceType.
        values.put(FileProperties.spaceData.columnName, fileItem.parseSpaceType());
        values.put(FileProperties.actionStatus.columnName, JSON.toJson(fileItem.action_status));
        values.put(FileProperties.isFollow.columnName, fileItem.is_follow() ? 1 : 0);
        // A null path is skipped rather than written as NULL, so an update does not clear a path
        // that was stored earlier.
        if (fileItem.path != null) {
            values.put(FileProperties.path.columnName, JSON.toJson(fileItem.path));
        }
        values.put(FileProperties.isNewInsert.columnName, fileItem.isNewInsert() ? 1 : 0);
        return values;
    }

    /**
     * Uses the same column mapping as toContentValues, but reads the JSONItem's raw fields instead
     * of FileItem getters and takes the new-insert flag from isNew rather than from the item. When
     * a column is added, keep both writers in step, because fromCursor decodes the rows from both
     * of them in the same way.
     */
    public static ContentValues toContentValuesFromJson(JSONItem fileItem, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put(FileProperties.id.columnName, fileItem.id);
        values.put(FileProperties.parentFolderId.columnName, fileItem.parent_folder_id);
        values.put(FileProperties.type.columnName, fileItem.type);
        values.put(FileProperties.name.columnName, fileItem.name);
        values.put(FileProperties.size.columnName, fileItem.size);
        values.put(FileProperties.createdAt.columnName, fileItem.created_at);
        values.put(FileProperties.modifiedAt.columnName, fileItem.modified_at);
        values.put(FileProperties.smallThumbnailGenerated.columnName, fileItem.small_thumbnail_generated);
        values.put(FileProperties.medianThumbnailGenerated.columnName, fileItem.median_thumbnail_generated);
        values.put(FileProperties.fileVersionKey.columnName, fileItem.file_version_key);
        values.put(FileProperties.permissions.columnName, join(fileItem.permissions));
        values.put(FileProperties.description.columnName, fileItem.description);
        values.put(FileProperties.isFrequentlyUsed.columnName, fileItem.is_frequently_used ? 1 : 0);
        values.put(FileProperties.inTrash.columnName, fileItem.in_trash);
        values.put(FileProperties.shared.columnName, fileItem.shared);
        values.put(FileProperties.extensionCategory.columnName, fileItem.extension_category);
        values.put(FileProperties.previewCategory.columnName, fileItem.preview_category);
        values.put(FileProperties.userId.columnName, fileItem.user_id);
        values.put(FileProperties.deletedAt.columnName, fileItem.deleted_at);
        values.put(FileProperties.tags.columnName, JSON.toJson(fileItem.tags));
        values.put(FileProperties.lockUser.columnName, JSON.toJson(fileItem.lock_user));
        values.put(FileProperties.commentsCount.columnName, fileItem.comments_count);
        values.put(FileProperties.ownedBy.columnName, JSON.toJson(fileItem.owned_by));
        values.put(FileProperties.isShareDisabled.columnName, fileItem.is_share_disabled ? 1 : 0);
        values.put(FileProperties.isShareLinkPublicAccessDisabled.columnName, fileItem.is_share_link_public_access_disabled ? 1 : 0);
        values.put(FileProperties.isShareLinkDownloadDisabled.columnName, fileItem.is_share_link_download_disabled ? 1 : 0);
        values.put(FileProperties.spaceData.columnName, fileItem.parseSpaceType());
        values.put(FileProperties.actionStatus.columnName, JSON.toJson(fileItem.action_status));
        values.put(FileProperties.isFollow.columnName, fileItem.is_follow() ? 1 : 0);
        if (fileItem.path != null) {
            values.put(FileProperties.path.columnName, JSON.toJson(fileItem.path));
        }
        values.put(FileProperties.isNewInsert.columnName, isNew ? 1 : 0);
        return values;
    }


    /**
     * Rebuilds a FileItem from the cursor's current row, so the caller must already have
     * positioned the cursor on a row. Columns are read by Property ordinal, not by name, so the
     * cursor must expose the table's columns in the order those ordinals assume. A projection that
     * drops or reorders columns would shift every later field.
     */
    public static FileItem fromCursor(Cursor cursor) {
        FileItem fileItem = new FileItem();
        fileItem.id = cursor.getLong(FileProperties.id.ordinal);
        fileItem.parent_folder_id = cursor.getLong(FileProperties.parentFolderId.ordinal);
        fileItem.type = cursor.getString(FileProperties.type.ordinal);
        fileItem.name = cursor.getString(FileProperties.name.ordinal);
        fileItem.size = cursor.getLong(FileProperties.size.ordinal);
        fileItem.created_at = cursor.getLong(FileProperties.createdAt.ordinal);
        fileItem.modified_at = cursor.getLong(FileProperties.modifiedAt.ordinal);
        // The thumbnail flags and most other flags count as true only when the stored value is
        // exactly 1. isFollow and isNewInsert use a > 0 test instead, so a stored 2 reads as true
        // for those two but as false here.
        fileItem.setSmall_thumbnail_generated(cursor.getInt(FileProperties.smallThumbnailGenerated.ordinal) == 1);
        fileItem.setMedian_thumbnail_generated(cursor.getInt(FileProperties.medianThumbnailGenerated.ordinal) == 1);
        fileItem.setFile_version_key(cursor.getString(FileProperties.fileVersionKey.ordinal));
        // Reverses the join done in the writers. An empty stored string gives a one-element array
        // holding the empty string, not an empty array.
        fileItem.permissions = cursor.getString(FileProperties.permissions.ordinal).split(";");
        fileItem.description = cursor.getString(FileProperties.description.ordinal);
        fileItem.is_frequently_used = cursor.getInt(FileProperties.isFrequentlyUsed.ordinal) == 1;
        fileItem.setIn_trash(cursor.getInt(FileProperties.inTrash.ordinal) == 1);
        fileItem.setShared(cursor.getInt(FileProperties.shared.ordinal));
        fileItem.setExtension_category(cursor.getString(FileProperties.extensionCategory.ordinal));
        fileItem.setPreview_category(cursor.getString(FileProperties.previewCategory.ordinal));
        fileItem.user_id = cursor.getLong(FileProperties.userId.ordinal);
        fileItem.setDeleted_at(cursor.getLong(FileProperties.deletedAt.ordinal));
        fileItem.setTags(fileItem.convertJsonToTags(cursor.getString(FileProperties.tags.ordinal)));
        fileItem.lock_user = JSON.fromJson(cursor.getString(FileProperties.lockUser.ordinal), User.class);
        fileItem.setComments_count(cursor.getInt(FileProperties.commentsCount.ordinal));
        fileItem.owned_by = JSON.fromJson(cursor.getString(FileProperties.ownedBy.ordinal), User.class);
        fileItem.is_share_disabled = cursor.getInt(FileProperties.isShareDisabled.ordinal) == 1;
        fileItem.is_share_link_public_access_disabled = cursor.getInt(FileProperties.isShareLinkPublicAccessDisabled.ordinal) == 1;
        fileItem.is_share_link_download_disabled = cursor.getInt(FileProperties.isShareLinkDownloadDisabled.ordinal) == 1;
        fileItem.full_space = fileItem.jsonToSpaceType(cursor.getString(FileProperties.spaceData.ordinal));
        fileItem.action_status = JSON.fromJson(cursor.getString(FileProperties.actionStatus.ordinal), ActionStatus.class);
        fileItem.is_follow = cursor.getInt(FileProperties.isFollow.ordinal) > 0;
        // The path is optional: a NULL or empty column leaves fileItem.path at whatever value
        // FileItem's constructor gave it.
        String path = cursor.getString(FileProperties.path.ordinal);
        if (!TextUtils.isEmpty(path)) {
            fileItem.path = JSON.parseList(path, BaseItem.class);
        }
        fileItem.setNewInsert(cursor.getInt(FileProperties.isNewInsert.ordinal) > 0);
        return fileItem;
    }

    @Override
    public String getTableName() {
        return "FILE";
    }

    /**
     * Lists the columns in a fixed order ending with isNewInsert. spaceType sits in this list just
     * before spaceData, although this class writes and reads spaceData only.
     */
    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<>();
        properties.add(FileProperties.id);
        properties.add(FileProperties.parentFolderId);
        properties.add(FileProperties.type);
        properties.add(FileProperties.name);
        properties.add(FileProperties.size);
        properties.add(FileProperties.createdAt);
        properties.add(FileProperties.modifiedAt);
        properties.add(FileProperties.smallThumbnailGenerated);
        properties.add(FileProperties.medianThumbnailGenerated);
        properties.add(FileProperties.fileVersionKey);
        properties.add(FileProperties.permissions);
        properties.add(FileProperties.description);
        properties.add(FileProperties.isFrequentlyUsed);
        properties.add(FileProperties.inTrash);
        properties.add(FileProperties.shared);
        properties.add(FileProperties.extensionCategory);
        properties.add(FileProperties.previewCategory);
        properties.add(FileProperties.userId);
        properties.add(FileProperties.deletedAt);
        properties.add(FileProperties.tags);
        properties.add(FileProperties.lockUser);
        properties.add(FileProperties.commentsCount);
        properties.add(FileProperties.ownedBy);
        properties.add(FileProperties.isShareDisabled);
        properties.add(FileProperties.isShareLinkPublicAccessDisabled);
        properties.add(FileProperties.isShareLinkDownloadDisabled);
        properties.add(FileProperties.spaceType);
        properties.add(FileProperties.spaceData);
        properties.add(FileProperties.actionStatus);
        properties.add(FileProperties.isFollow);
        properties.add(FileProperties.path);
        properties.add(FileProperties.isNewInsert);
        return properties;
    }
}
