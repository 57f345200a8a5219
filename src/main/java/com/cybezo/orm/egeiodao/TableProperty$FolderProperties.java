package com.cybezo.orm.egeiodao;

/**
 * Column set for folders. It shares most names with the file set, but the positions differ after
 * 6, so the two sets can't be swapped for each other.
 */
public class TableProperty$FolderProperties {
    public final static Property id = new Property(0, Long.class, "id", true, "id");
    public final static Property parentFolderId = new Property(1, Long.class, "parent_folder_id", false, "PARENT_ID");
    public final static Property type = new Property(2, String.class, "type", false, "TYPE");
    public final static Property name = new Property(3, String.class, "name", false, "NAME");
    public final static Property size = new Property(4, Long.class, "size", false, "SIZE");
    public final static Property createdAt = new Property(5, Long.class, "created_at", false, "CREATED_AT");
    public final static Property modifiedAt = new Property(6, Long.class, "modified_at", false, "MODIFIED_AT");
    /**
     * Position 7 here is permissions, whereas in the file set it is a thumbnail flag.
     */
    public final static Property permissions = new Property(7, String.class, "permissions", false, "PERMISSIONS");
    public final static Property description = new Property(8, String.class, "description", false, "DESCRIPTION");
    public final static Property isFrequentlyUsed = new Property(9, Integer.class, "is_frequently_used", false, "IS_FREQUENTLY_USED_ITEM");
    public final static Property inTrash = new Property(10, Boolean.class, "in_trash", false, "IN_TRASH");
    public final static Property isInvitedCollabFolder = new Property(11, Integer.class, "is_invited_collab_folder", false, "IS_INVITED_COLLAB_FOLDER");
    public final static Property isOwnedCollabFolder = new Property(12, Integer.class, "is_owned_collab_folder", false, "IS_OWNED_COLLAB_FOLDER");
    public final static Property isExternalCollabFolder = new Property(13, Integer.class, "is_external_collab_folder", false, "IS_EXTERNAL_COLLAB_FOLDER");
    public final static Property frequentlyUsedItemId = new Property(14, Integer.class, "frequently_used_item_id", false, "FREQUENTLY_USED_ITEM_ID");
    public final static Property shared = new Property(15, Integer.class, "shared", false, "SHARED");
    public final static Property userId = new Property(16, Long.class, "user_id", false, "USER_ID");
    public final static Property deletedAt = new Property(17, Long.class, "deleted_at", false, "DELETED_AT");
    public final static Property tags = new Property(18, String.class, "tags", false, "TAGS");
    public final static Property lockUser = new Property(19, String.class, "lock_user", false, "LOCKUSER");
    /**
     * The column is FOLDERTYPE, with no underscore.
     */
    public static final Property folderType = new Property(20, String.class, "folder_type", false, "FOLDERTYPE");
    public static final Property ownedBy = new Property(21, String.class, "owned_by", false, "OWNED_BY");
    public static final Property isShareDisabled = new Property(22, Integer.class, "is_share_disabled", false, "IS_SHARE_DISABLED");
    public static final Property isShareLinkPublicAccessDisabled = new Property(23, Integer.class, "is_share_link_public_access_disabled", false, "IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED");
    public static final Property isShareLinkDownloadDisabled = new Property(24, Integer.class, "is_share_link_download_disabled", false, "IS_SHARE_LINK_DOWNLOAD_DISABLED");
    public static final Property department = new Property(25, String.class, "department", false, "DEPARTMENT");
    /**
     * Unlike the file set, these field names are snake_case, but the column names are the same.
     */
    public final static Property spaceType = new Property(26, String.class, "space_type", false, "SPACE_TYPE");
    public final static Property spaceData = new Property(27, String.class, "space_data", false, "SPACE_DATA");
    public final static Property actionStatus = new Property(28, String.class, "action_status", false, "ACTION_STATUS");
    public final static Property isFollow = new Property(29, Boolean.class, "is_follow", false, "IS_FOLLOW");
    public final static Property path = new Property(30, String.class, "path", false, "PATH");
    /**
     * Positions run 0 to 31.
     */
    public final static Property isNewInsert = new Property(31, Integer.class, "isNewInsert", false, "IS_NEWINSERT");
}
