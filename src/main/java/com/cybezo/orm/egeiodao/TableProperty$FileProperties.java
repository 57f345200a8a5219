package com.cybezo.orm.egeiodao;

/**
 * Column set for files. Here the id maps to a column named "id", not "_id", which differs from
 * most other tables.
 */
public class TableProperty$FileProperties {
    public final static Property id = new Property(0, Long.class, "id", true, "id");
    /**
     * The field is parent_folder_id, but the column is PARENT_ID.
     */
    public final static Property parentFolderId = new Property(1, Long.class, "parent_folder_id", false, "PARENT_ID");
    public final static Property type = new Property(2, String.class, "type", false, "TYPE");
    public final static Property name = new Property(3, String.class, "name", false, "NAME");
    public final static Property size = new Property(4, Long.class, "size", false, "SIZE");
    public final static Property createdAt = new Property(5, Long.class, "created_at", false, "CREATED_AT");
    public final static Property modifiedAt = new Property(6, Long.class, "modified_at", false, "MODIFIED_AT");
    public final static Property smallThumbnailGenerated = new Property(7, Integer.class, "small_thumbnail_generated", false, "SMALL_THUMBNAIL_GENERATED");
    public final static Property medianThumbnailGenerated = new Property(8, Integer.class, "median_thumbnail_generated", false, "MEDIAN_THUMBNAIL_GENERATED");
    public final static Property fileVersionKey = new Property(9, String.class, "file_version_key", false, "FILE_VERSION_KEY");
    public final static Property permissions = new Property(10, String.class, "permissions", false, "PERMISSIONS");
    public final static Property description = new Property(11, String.class, "description", false, "DESCRIPTION");
    /**
     * The field is is_frequently_used, but the column is IS_FREQUENTLY_USED_ITEM.
     */
    public final static Property isFrequentlyUsed = new Property(12, Integer.class, "is_frequently_used", false, "IS_FREQUENTLY_USED_ITEM");
    public final static Property inTrash = new Property(13, Boolean.class, "in_trash", false, "IN_TRASH");
    public final static Property shared = new Property(14, Integer.class, "shared", false, "SHARED");
    public final static Property extensionCategory = new Property(15, String.class, "extension_category", false, "EXTENSION_CATEGORY");
    public final static Property previewCategory = new Property(16, String.class, "preview_category", false, "PREVIEW_CATEGORY");
    public final static Property userId = new Property(17, Long.class, "user_id", false, "USER_ID");
    public final static Property deletedAt = new Property(18, Long.class, "deleted_at", false, "DELETED_AT");
    public final static Property tags = new Property(19, String.class, "tags", false, "TAGS");
    /**
     * The column is LOCKUSER, with no underscore.
     */
    public final static Property lockUser = new Property(20, String.class, "lock_user", false, "LOCKUSER");
    /**
     * Declared as String, even though the name suggests a number.
     */
    public static final Property commentsCount = new Property(21, String.class, "comments_count", false, "COMMENTS_COUNT");
    public static final Property ownedBy = new Property(22, String.class, "owned_by", false, "OWNED_BY");
    public static final Property isShareDisabled = new Property(23, Integer.class, "is_share_disabled", false, "IS_SHARE_DISABLED");
    public static final Property isShareLinkPublicAccessDisabled = new Property(24, Integer.class, "is_share_link_public_access_disabled", false, "IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED");
    public static final Property isShareLinkDownloadDisabled = new Property(25, Integer.class, "is_share_link_download_disabled", false, "IS_SHARE_LINK_DOWNLOAD_DISABLED");
    /**
     * From here on the field names are camelCase while the column names stay upper snake case.
     */
    public final static Property spaceType = new Property(26, String.class, "spaceType", false, "SPACE_TYPE");
    public final static Property spaceData = new Property(27, String.class, "spaceData", false, "SPACE_DATA");
    public final static Property actionStatus = new Property(28, String.class, "actionStatus", false, "ACTION_STATUS");
    public final static Property isFollow = new Property(29, Boolean.class, "is_follow", false, "IS_FOLLOW");
    public final static Property path = new Property(30, String.class, "path", false, "PATH");
    /**
     * Positions run 0 to 31 with no gaps. Add anything new after 31.
     */
    public final static Property isNewInsert = new Property(31, Integer.class, "isNewInsert", false, "IS_NEWINSERT");
}
