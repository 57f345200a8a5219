/*
 * Converts folder records between FolderItem or JSONItem models and rows of the FOLDER table. Both
 * writers key their ContentValues by column name, fromCursor reads each field back at its Property
 * ordinal, and getProperties lists the table's columns. The mapping mirrors the file mapping but
 * adds the collaboration flags and the folder type, and it leaves out the thumbnail, version,
 * category and comment-count columns. owned_by, spaceType, spaceData and path are written only
 * when they are non-null.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;
import com.cybezo.orm.egeiodao.TableProperty.FolderProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own, so the static mappers need no instance.
 */
public class FolderItemTableBean extends BaseTableBean {

    /**
     * Builds insert or update values from an in-memory FolderItem. Nullable fields are left out
     * instead of being written as NULL, so an update keeps the stored owner, space and path when
     * the item lacks them, and on an insert those columns fall back to their defaults.
     */
    public static ContentValues toContentValues(FolderItem folder) {
        ContentValues values = new ContentValues();
        values.put(FolderProperties.id.columnName, folder.id);
        values.put(FolderProperties.parentFolderId.columnName, folder.parent_folder_id);
        values.put(FolderProperties.type.columnName, folder.type);
        values.put(FolderProperties.name.columnName, folder.name);
        values.put(FolderProperties.size.columnName, folder.size);
        values.put(FolderProperties.createdAt.columnName, folder.created_at);
        values.put(FolderProperties.modifiedAt.columnName, folder.modified_at);
        // Permissions become one string, and fromCursor splits it on ';', so no single entry may
        // contain ';' if it is to survive the round trip.
        values.put(FolderProperties.permissions.columnName, join(folder.permissions));
        values.put(FolderProperties.description.columnName, folder.description);
        values.put(FolderProperties.isFrequentlyUsed.columnName, folder.is_frequently_used ? 1 : 0);
        // The trash and collab flags are put as the item's accessors return them, and fromCursor
        // treats only a stored 1 as true for each of them.
        values.put(FolderProperties.inTrash.columnName, folder.isInTrash());
        values.put(FolderProperties.isInvitedCollabFolder.columnName, folder.getIs_invited_collab_folder());
        values.put(FolderProperties.isOwnedCollabFolder.columnName, folder.getIs_owned_collab_folder());
        values.put(FolderProperties.isExternalCollabFolder.columnName, folder.isExternalCollabFolder());
        values.put(FolderProperties.shared.columnName, folder.getShared());
        values.put(FolderProperties.userId.columnName, folder.user_id);
        values.put(FolderProperties.deletedAt.columnName, folder.getDeleted_at());
        // Tags use the item's own converter here, while the JSON writer serialises its tags field
        // with JSON.toJson; both forms are read back through convertJsonToTags.
        values.put(FolderProperties.tags.columnName, folder.convertTagsToJson());
        values.put(FolderProperties.lockUser.columnName, JSON.toJson(folder.lock_user));
        values.put(FolderProperties.folderType.columnName, folder.getFolder_type());
        // Skipped when null, so an update does not clear the stored owner.
        if (folder.owned_by != null){
            values.put(FolderProperties.ownedBy.columnName, JSON.toJson(folder.owned_by));
        }
        values.put(FolderProperties.isShareDisabled.columnName, folder.is_share_disabled ? 1: 0);
        values.put(FolderProperties.isShareLinkPublicAccessDisabled.columnName, folder.is_share_link_public_access_disabled ? 1 : 0);
        values.put(FolderProperties.isShareLinkDownloadDisabled.columnName, folder.is_share_link_download_disabled ? 1 : 0);
        // spaceType stores the getter's value as it is, while spaceData stores the serialised
        // full_space. fromCursor restores only full_space, and it does so from spaceData.
        if (folder.getSpaceType() != null){
            values.put(FolderProperties.spaceType.columnName, folder.getSpaceType());
        }
        if (folder.full_space != null){
            values.put(FolderProperties.spaceData.columnName, folder.parseSpaceType());
        }
        values.put(FolderProperties.actionStatus.columnName, JSON.toJson(folder.action_status));
        // isFollow is put without the 1/0 conversion used for the other flags, and fromCursor
        // reads it back with a > 0 test.
        values.put(FolderProperties.isFollow.columnName, folder.is_follow());
        if (folder.path != null){
            values.put(FolderProperties.path.columnName, JSON.toJson(folder.path));

        }
        // Stores the item's own new-insert flag, whereas the JSON writer takes this flag from its
        // isNew argument.
        values.put(FolderProperties.isNewInsert.columnName,folder.isNewInsert() ? 1 :0);
        return values;
    }


    /**
     * Mirrors toContentValues field for field, but reads the JSONItem's fields directly and stores
     * isNew as the new-insert flag. A column added to one writer must also be added to the other,
     * because rows from both are decoded by the same fromCursor.
     */
    public static ContentValues toContentValuesFromJson(JSONItem folder, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put(FolderProperties.id.columnName, folder.id);
        values.put(FolderProperties.parentFolderId.columnName, folder.parent_folder_id);
        values.put(FolderProperties.type.columnName, folder.type);
        values.put(FolderProperties.name.columnName, folder.name);
        values.put(FolderProperties.size.columnName, folder.size);
        values.put(FolderProperties.createdAt.columnName, folder.created_at);
        values.put(FolderProperties.modifiedAt.columnName, folder.modified_at);
        values.put(FolderProperties.permissions.columnName, join(folder.permissions));
        values.put(FolderProperties.description.columnName, folder.description);
        values.put(FolderProperties.isFrequentlyUsed.columnName, folder.is_frequently_used ? 1 : 0);
        values.put(FolderProperties.inTrash.columnName, folder.in_trash);
        values.put(FolderProperties.isInvitedCollabFolder.columnName, folder.is_invited_collab_folder);
        values.put(FolderProperties.isOwnedCollabFolder.columnName, folder.is_owned_collab_folder);
        values.put(FolderProperties.isExternalCollabFolder.columnName, folder.is_external_collab_folder);
        values.put(FolderProperties.shared.columnName, folder.shared);
        values.put(FolderProperties.userId.columnName, folder.user_id);
        values.put(FolderProperties.deletedAt.columnName, folder.deleted_at);
        values.put(FolderProperties.tags.columnName, JSON.toJson(folder.tags));
        values.put(FolderProperties.lockUser.columnName, JSON.toJson(folder.lock_user));
        values.put(FolderProperties.folderType.columnName, folder.folder_type);
        if (folder.owned_by != null){
            values.put(FolderProperties.ownedBy.columnName, JSON.toJson(folder.owned_by));
        }
        values.put(FolderProperties.isShareDisabled.columnName, folder.is_share_disabled ? 1: 0);
        values.put(FolderProperties.isShareLinkPublicAccessDisabled.columnName, folder.is_share_link_public_access_disabled ? 1 : 0);
        values.put(FolderProperties.isShareLinkDownloadDisabled.columnName, folder.is_share_link_download_disabled ? 1 : 0);
        // Reads the spaceType field directly here, where the in-memory writer calls
        // getSpaceType().
        if (folder.spaceType != null){
            values.put(FolderProperties.spaceType.columnName, folder.spaceType);
        }
        if (folder.full_space != null){
            values.put(FolderProperties.spaceData.columnName, folder.parseSpaceType());
        }
        values.put(FolderProperties.actionStatus.columnName, JSON.toJson(folder.action_status));
        values.put(FolderProperties.isFollow.columnName, folder.is_follow());
        if (folder.path != null){
            values.put(FolderProperties.path.columnName, JSON.toJson(folder.path));
        }
        // isNew is put as a boolean, and fromCursor's > 0 test reads it back as true or false.
        values.put(FolderProperties.isNewInsert.columnName,isNew);
        return values;
    }

    /**
     * Reads the cursor's current row into a new FolderItem by Property ordinal. The cursor must
     * already be positioned on a row and must carry the table's columns in the order those
     * ordinals assume. frequentlyUsedItemId, spaceType and department are listed as columns but
     * are not read here.
     */
    public static FolderItem fromCursor(Cursor cursor) {
        FolderItem folder = new FolderItem();
        folder.id = cursor.getLong(FolderProperties.id.ordinal);
        folder.parent_folder_id = cursor.getLong(FolderProperties.parentFolderId.ordinal);
        folder.type = cursor.getString(FolderProperties.type.ordinal);
        folder.name = cursor.getString(FolderProperties.name.ordinal);
        folder.size = cursor.getLong(FolderProperties.size.ordinal);
        folder.created_at = cursor.getLong(FolderProperties.createdAt.ordinal);
        folder.modified_at = cursor.getLong(FolderProperties.modifiedAt.ordinal);
        // Splitting an empty stored string gives a one-element array holding the empty string, not
        // an empty array.
        folder.permissions = cursor.getString(FolderProperties.permissions.ordinal).split(";");
        folder.description = cursor.getString(FolderProperties.description.ordinal);
        folder.is_frequently_used = cursor.getInt(FolderProperties.isFrequentlyUsed.ordinal) == 1;
        folder.setIn_trash(cursor.getInt(FolderProperties.inTrash.ordinal) == 1);
        // These flags count as true only at exactly 1, so a stored 2 would read as false here but
        // as true for isFollow.
        folder.setIs_invited_collab_folder(cursor.getInt(FolderProperties.isInvitedCollabFolder.ordinal) == 1);
        folder.setIs_owned_collab_folder(cursor.getInt(FolderProperties.isOwnedCollabFolder.ordinal) == 1);
        folder.setIs_external_collab_folder(cursor.getInt(FolderProperties.isExternalCollabFolder.ordinal) == 1);
        folder.setShared(cursor.getInt(FolderProperties.shared.ordinal));
        folder.user_id = cursor.getLong(FolderProperties.userId.ordinal);
        folder.setDeleted_at(cursor.getLong(FolderProperties.deletedAt.ordinal));
        folder.setTags(folder.convertJsonToTags(cursor.getString(FolderProperties.tags.ordinal)));
        folder.lock_user = JSON.fromJson(cursor.getString(FolderProperties.lockUser.ordinal),User.class);
        folder.setFolder_type(cursor.getString(FolderProperties.folderType.ordinal));
        folder.owned_by = JSON.fromJson(cursor.getString(FolderProperties.ownedBy.ordinal),User.class);
        folder.is_share_disabled = cursor.getInt(FolderProperties.isShareDisabled.ordinal) == 1;
        folder.is_share_link_public_access_disabled = cursor.getInt(FolderProperties.isShareLinkPublicAccessDisabled.ordinal) == 1;
        folder.is_share_link_download_disabled = cursor.getInt(FolderProperties.isShareLinkDownloadDisabled.ordinal) == 1;
        // full_space is restored from spaceData only; the separately stored spaceType column is
        // not read back.
        folder.full_space = folder.jsonToSpaceType(cursor.getString(FolderProperties.spaceData.ordinal));
        folder.action_status = JSON.fromJson(cursor.getString(FolderProperties.actionStatus.ordinal),ActionStatus.class);
        folder.is_follow = cursor.getInt(FolderProperties.isFollow.ordinal) > 0;
        // A NULL or empty path leaves folder.path as the constructor set it.
        String path = cursor.getString(FolderProperties.path.ordinal);
        if (!TextUtils.isEmpty(path)) {
            folder.path = JSON.parseList(path, BaseItem.class);
        }
        folder.setNewInsert(cursor.getInt(FolderProperties.isNewInsert.ordinal) > 0);
        return folder;
    }

    @Override
    public String getTableName() {
        return "FOLDER";
    }


    @Override
    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<Property>();
        properties.add(FolderProperties.id);
        properties.add(FolderProperties.parentFolderId);
        properties.add(FolderProperties.type);
        properties.add(FolderProperties.name);
        properties.add(FolderProperties.size);
        properties.add(FolderProperties.createdAt);
        properties.add(FolderProperties.modifiedAt);
        properties.add(FolderProperties.permissions);
        properties.add(FolderProperties.description);
        properties.add(FolderProperties.isFrequentlyUsed);
        properties.add(FolderProperties.inTrash);
        properties.add(FolderProperties.isInvitedCollabFolder);
        properties.add(FolderProperties.isOwnedCollabFolder);
        properties.add(FolderProperties.isExternalCollabFolder);
        // frequentlyUsedItemId is neither written nor read by this class, but it keeps its place
        // in the column order between isExternalCollabFolder and shared.
        properties.add(FolderProperties.frequentlyUsedItemId);
        properties.add(FolderProperties.shared);
        properties.add(FolderProperties.userId);
        properties.add(FolderProperties.deletedAt);
        properties.add(FolderProperties.tags);
        properties.add(FolderProperties.lockUser);
        properties.add(FolderProperties.folderType);
        properties.add(FolderProperties.ownedBy);
        properties.add(FolderProperties.isShareDisabled);
        properties.add(FolderProperties.isShareLinkPublicAccessDisabled);
        properties.add(FolderProperties.isShareLinkDownloadDisabled);
        // department likewise keeps a place in the order, so spaceType and the columns after
        // it stay at their ordinals.
        properties.add(FolderProperties.department);
        properties.add(FolderProperties.spaceType);
        properties.add(FolderProperties.spaceData);
        properties.add(FolderProperties.actionStatus);
        properties.add(FolderProperties.isFollow);
        properties.add(FolderProperties.path);
        properties.add(FolderProperties.isNewInsert);
        return properties;
    }
}
