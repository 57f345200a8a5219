/*
 * Declares, as static constants grouped by table in nested classes, the column descriptors that
 * table beans use to map model objects to SQLite rows. Each Property is built from a position
 * number, a Java type, a property name, a primary-key flag and a column string. Within each nested
 * class the positions start at 0 and rise by one with no gaps. The nested classes share no state,
 * and the same property name can carry a different position and column string in different tables,
 * so a constant must be taken from the class of the table being read or written.
 * UserDetailTableBean, for example, writes values under each constant's columnName and reads
 * cursor columns at each constant's ordinal.
 */
package com.cybezo.orm.egeiodao;

/**
 * Holder for the per-table Property sets, nested below.
 */
public class TableProperty {

    /**
     * Twelve bookmark columns at positions 0 to 11. Only id passes true for the key flag, and it
     * is stored in the "_id" column. Every other column string here is the upper-case form of the
     * property name, such as "item_id" becoming "ITEM_ID".
     */
    public static class BookMarkProperties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property itemId = new Property(1, Long.class, "item_id", false, "ITEM_ID");
        public static final Property itemType = new Property(2, String.class, "item_type", false, "ITEM_TYPE");
        /**
         * top is declared Long rather than Boolean, so code that reads or writes it has to treat
         * it as a number.
         */
        public static final Property top = new Property(3, Long.class, "top", false, "TOP");
        public static final Property createdAt = new Property(4, Long.class, "created_at", false, "CREATED_AT");
        /**
         * collab, own, enterprise, user, department and item are all declared String, so any
         * structured value kept in them has to be turned into text before it is stored.
         */
        public static final Property collab = new Property(5, String.class, "collab", false, "COLLAB");
        public static final Property own = new Property(6, String.class, "own", false, "OWN");
        public static final Property enterprise = new Property(7, String.class, "enterprise", false, "ENTERPRISE");
        public static final Property user = new Property(8, String.class, "user", false, "USER");
        public static final Property department = new Property(9, String.class, "department", false, "DEPARTMENT");
        public static final Property item = new Property(10, String.class, "item", false, "ITEM");
        public static final Property itemName = new Property(11, String.class, "item_name", false, "ITEM_NAME");


    }

    /**
     * Seventeen contact columns at positions 0 to 16, with the key stored in "_id". isActive and
     * the two isPhonePublic/isFrequentlyUsedUser flags are Boolean, but isGroup is declared Long,
     * so code reading isGroup gets a number rather than a flag.
     */
    public static class ContactProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property login = new Property(2, String.class, "login", false, "LOGIN");
        public final static Property phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property spaceTotal = new Property(4, String.class, "space_total", false, "SPACE_TOTAL");
        public final static Property spaceUsed = new Property(5, String.class, "space_used", false, "SPACE_USED");
        public final static Property profilePicKey = new Property(6, String.class, "profile_pic_key", false, "PROFILE_PIC_KEY");
        public final static Property companyName = new Property(7, String.class, "company_name", false, "COMPLANY_NAME");
        public final static Property isActive = new Property(8, Boolean.class, "is_active", false, "IS_ACTIVE");
        public final static Property currentUserType = new Property(9, String.class, "current_user_type", false, "CURRENT_USER_TYPE");
        public final static Property nameFirstLetter = new Property(10, String.class, "name_first_letter", false, "NAME_FIRST_LATTER");
        public final static Property enterpriseId = new Property(11, Long.class, "enterprise_id", false, "ENTERPRISE_ID");
        public final static Property isGroup = new Property(12, Long.class, "is_group", false, "IS_GROUP");
        /**
         * userCount is Long here, while DepartmentProperties declares its userCount as Integer;
         * the two constants are not interchangeable even though they share a name and column
         * string.
         */
        public final static Property userCount = new Property(13, Long.class, "user_count", false, "USER_COUNT");
        public final static Property isPhonePublic = new Property(14, Boolean.class, "is_phone_public", false, "IS_PHONE_PUBLIC");
        public final static Property isFrequentlyUsedUser = new Property(15, Boolean.class, "is_frequently_used_user", false, "IS_FREQUENTLY_USED_USER");

        /**
         * fullNamePinyin takes the next free position, 16. Keeping the sequence free of gaps means
         * a column added after it takes 17.
         */
        public static final Property fullNamePinyin = new Property(16, String.class, "full_name_pinyin", false, "FULL_NAME_PINYIN");
    }

    /**
     * Twelve department columns at positions 0 to 11, with the key in "_id". parentId and groupId
     * are Long, while the three count columns (userCount, childrenDepartmentsCount,
     * directItemCount) are Integer.
     */
    public static class DepartmentProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
        public final static Property userCount = new Property(3, Integer.class, "user_count", false, "USER_COUNT");
        public final static Property parentId = new Property(4, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property groupId = new Property(5, Long.class, "group_id", false, "GROUP_ID");
        public final static Property director = new Property(6, String.class, "director", false, "DIRECTOR");
        /**
         * path and pathIds are both plain String columns, so any list they hold is stored as a
         * single text value.
         */
        public final static Property pathIds = new Property(7, String.class, "path_ids", false, "PATH_IDS");
        public final static Property isFrequentlyUsed = new Property(8, Boolean.class, "is_frequently_used", false, "IS_FREQUENTLY_USED");
        public final static Property permissions = new Property(9, String.class, "permissions", false, "PERMISSIONS");
        public final static Property childrenDepartmentsCount = new Property(10, Integer.class, "children_departments_count", false, "CHILDREN_DEPARTMENTS_COUNT");
        public final static Property directItemCount = new Property(11, Integer.class, "direct_item_count", false, "DIRECT_ITEM_COUNT");

    }

    /**
     * Thirty-two file columns at positions 0 to 31. Unlike the bookmark, contact, department,
     * message and user-detail tables, the key column string here is "id" rather than "_id", so a
     * query on this table must name the key as "id".
     */
    public static class FileProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        /**
         * The property name is "parent_folder_id" but the column string is "PARENT_ID". Column
         * strings are not always the upper-cased property name, so code should use columnName
         * rather than deriving the column from the name.
         */
        public final static Property parentFolderId = new Property(1, Long.class, "parent_folder_id", false, "PARENT_ID");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property size = new Property(4, Long.class, "size", false, "SIZE");
        public final static Property createdAt = new Property(5, Long.class, "created_at", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(6, Long.class, "modified_at", false, "MODIFIED_AT");
        /**
         * The two thumbnail columns are Integer rather than Boolean, so their stored values are
         * numbers rather than true/false.
         */
        public final static Property smallThumbnailGenerated = new Property(7, Integer.class, "small_thumbnail_generated", false, "SMALL_THUMBNAIL_GENERATED");
        public final static Property medianThumbnailGenerated = new Property(8, Integer.class, "median_thumbnail_generated", false, "MEDIAN_THUMBNAIL_GENERATED");
        public final static Property fileVersionKey = new Property(9, String.class, "file_version_key", false, "FILE_VERSION_KEY");
        public final static Property permissions = new Property(10, String.class, "permissions", false, "PERMISSIONS");
        public final static Property description = new Property(11, String.class, "description", false, "DESCRIPTION");
        /**
         * The column string is "IS_FREQUENTLY_USED_ITEM", which is longer than the property name
         * "is_frequently_used".
         */
        public final static Property isFrequentlyUsed = new Property(12, Integer.class, "is_frequently_used", false, "IS_FREQUENTLY_USED_ITEM");
        /**
         * inTrash is Boolean while shared and the share-disabled columns below are Integer. File
         * flags mix the two types, so each one must be read with the type declared here.
         */
        public final static Property inTrash = new Property(13, Boolean.class, "in_trash", false, "IN_TRASH");
        public final static Property shared = new Property(14, Integer.class, "shared", false, "SHARED");
        public final static Property extensionCategory = new Property(15, String.class, "extension_category", false, "EXTENSION_CATEGORY");
        public final static Property previewCategory = new Property(16, String.class, "preview_category", false, "PREVIEW_CATEGORY");
        public final static Property userId = new Property(17, Long.class, "user_id", false, "USER_ID");
        public final static Property deletedAt = new Property(18, Long.class, "deleted_at", false, "DELETED_AT");
        public final static Property tags = new Property(19, String.class, "tags", false, "TAGS");
        /**
         * The column string is "LOCKUSER", with no underscore, although the property name is
         * "lock_user".
         */
        public final static Property lockUser = new Property(20, String.class, "lock_user", false, "LOCKUSER");
        /**
         * commentsCount is declared String, not a numeric type, so a count stored here comes back
         * as text.
         */
        public static final Property commentsCount = new Property(21, String.class, "comments_count", false, "COMMENTS_COUNT");
        public static final Property ownedBy = new Property(22, String.class, "owned_by", false, "OWNED_BY");
        public static final Property isShareDisabled = new Property(23, Integer.class, "is_share_disabled", false, "IS_SHARE_DISABLED");
        public static final Property isShareLinkPublicAccessDisabled = new Property(24, Integer.class, "is_share_link_public_access_disabled", false, "IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED");
        public static final Property isShareLinkDownloadDisabled = new Property(25, Integer.class, "is_share_link_download_disabled", false, "IS_SHARE_LINK_DOWNLOAD_DISABLED");
        /**
         * spaceType, spaceData and actionStatus use camel-case property names here, while
         * FolderProperties uses snake-case names ("space_type" and so on) for the same column
         * strings.
         */
        public final static Property spaceType = new Property(26, String.class, "spaceType", false, "SPACE_TYPE");
        public final static Property spaceData = new Property(27, String.class, "spaceData", false, "SPACE_DATA");
        public final static Property actionStatus = new Property(28, String.class, "actionStatus", false, "ACTION_STATUS");
        public final static Property isFollow = new Property(29, Boolean.class, "is_follow", false, "IS_FOLLOW");
        public final static Property path = new Property(30, String.class, "path", false, "PATH");
        /**
         * isNewInsert keeps a camel-case property name in both this class and FolderProperties,
         * and its column string is "IS_NEWINSERT".
         */
        public final static Property isNewInsert = new Property(31, Integer.class, "isNewInsert", false, "IS_NEWINSERT");
    }

    /**
     * Thirty-two folder columns at positions 0 to 31, again keyed by a column named "id". Many
     * names match FileProperties, but the positions diverge from 7 onward. For example,
     * permissions is 7 here and 10 there, and ownedBy is 21 here and 22 there, so a file constant
     * cannot be used to index a folder cursor.
     */
    public static class FolderProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property parentFolderId = new Property(1, Long.class, "parent_folder_id", false, "PARENT_ID");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property size = new Property(4, Long.class, "size", false, "SIZE");
        public final static Property createdAt = new Property(5, Long.class, "created_at", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(6, Long.class, "modified_at", false, "MODIFIED_AT");
        public final static Property permissions = new Property(7, String.class, "permissions", false, "PERMISSIONS");
        public final static Property description = new Property(8, String.class, "description", false, "DESCRIPTION");
        /**
         * The column string "IS_FREQUENTLY_USED_ITEM" matches the one in FileProperties, but the
         * position differs: 9 here and 12 there.
         */
        public final static Property isFrequentlyUsed = new Property(9, Integer.class, "is_frequently_used", false, "IS_FREQUENTLY_USED_ITEM");
        public final static Property inTrash = new Property(10, Boolean.class, "in_trash", false, "IN_TRASH");
        /**
         * The three collab-folder markers and frequentlyUsedItemId are declared Integer.
         */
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
         * The column string is "FOLDERTYPE", with no underscore, for the property name
         * "folder_type".
         */
        public static final Property folderType = new Property(20, String.class, "folder_type", false, "FOLDERTYPE");
        public static final Property ownedBy = new Property(21, String.class, "owned_by", false, "OWNED_BY");
        public static final Property isShareDisabled = new Property(22, Integer.class, "is_share_disabled", false, "IS_SHARE_DISABLED");
        public static final Property isShareLinkPublicAccessDisabled = new Property(23, Integer.class, "is_share_link_public_access_disabled", false, "IS_SHARE_LINK_PUBLIC_ACCESS_DISABLED");
        public static final Property isShareLinkDownloadDisabled = new Property(24, Integer.class, "is_share_link_download_disabled", false, "IS_SHARE_LINK_DOWNLOAD_DISABLED");
        public static final Property department = new Property(25, String.class, "department", false, "DEPARTMENT");
        /**
         * From position 26 the two classes line up again. spaceType through isNewInsert have the
         * same positions and column strings as in FileProperties, though spaceType, spaceData and
         * actionStatus use snake-case property names here.
         */
        public final static Property spaceType = new Property(26, String.class, "space_type", false, "SPACE_TYPE");
        public final static Property spaceData = new Property(27, String.class, "space_data", false, "SPACE_DATA");
        public final static Property actionStatus = new Property(28, String.class, "action_status", false, "ACTION_STATUS");
        public final static Property isFollow = new Property(29, Boolean.class, "is_follow", false, "IS_FOLLOW");
        public final static Property path = new Property(30, String.class, "path", false, "PATH");
        public final static Property isNewInsert = new Property(31, Integer.class, "isNewInsert", false, "IS_NEWINSERT");
    }

    /**
     * Fifteen local columns at positions 0 to 14. The key is index, stored in "_id", while id is
     * an ordinary, non-key column stored as "ITEM_ID". The row key and the item id therefore live
     * in different columns, and a lookup by item has to use the "ITEM_ID" column.
     */
    public static class LocalHosProperties {

        public final static Property index = new Property(0, Long.class, "index", true, "_id");
        public final static Property id = new Property(1, Long.class, "id", false, "ITEM_ID");
        public final static Property parentFolderId = new Property(2, Long.class, "parent_folder_id", false, "PARENT_ID");
        /**
         * format is a String column at position 3 here, while OfflineProperties puts its format at
         * 7.
         */
        public final static Property format = new Property(3, String.class, "format", false, "FORMAT");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property size = new Property(5, Long.class, "size", false, "SIZE");
        public final static Property createdAt = new Property(6, Long.class, "created_at", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(7, Long.class, "modified_at", false, "MODIFIED_AT");
        public final static Property fileVersionKey = new Property(8, String.class, "file_version_key", false, "FILE_VERSION_KEY");
        public final static Property path = new Property(9, String.class, "path", false, "PATH");
        public final static Property kind = new Property(10, String.class, "kind", false, "KIND");
        public final static Property state = new Property(11, String.class, "state", false, "STATE");
        public final static Property extensionCategory = new Property(12, String.class, "extension_category", false, "EXTENSION_CATEGORY");
        public final static Property previewCategory = new Property(13, String.class, "preview_category", false, "PREVIEW_CATEGORY");
        /**
         * The property name "Target_file_id" is the only one in this holder that starts with a
         * capital letter; its column string is "TARGET_FILE_ID".
         */
        public final static Property targetFileId = new Property(14, Long.class, "Target_file_id", false, "TARGET_FILE_ID");
    }

    /**
     * Eight message columns at positions 0 to 7, keyed by "_id". unreadCount is Integer,
     * includeCurrentUser is Boolean, and objectTypedId, mostRecentMessage and additionalInfo are
     * plain String columns.
     */
    public static class MessageProperties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property modifiedAt = new Property(1, Long.class, "modified_at", false, "MODIFIED_AT");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property objectTypedId = new Property(3, String.class, "object_typed_id", false, "OBJECT_TYPED_ID");
        public final static Property unreadCount = new Property(4, Integer.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property mostRecentMessage = new Property(5, String.class, "most_recent_message", false, "MOST_RECENT_MESSAGE");
        public final static Property additionalInfo = new Property(6, String.class, "additional_info", false, "ADDITIONAL_INFO");
        public final static Property includeCurrentUser = new Property(7, Boolean.class, "include_current_user", false, "INCLUDE_CURRENT_USER");


    }

    /**
     * Eight offline columns at positions 0 to 7. As in LocalHosProperties, index is the key in
     * "_id" and the item id (here fileId) goes to "ITEM_ID". The positions differ from that class,
     * though: name is 2 here and 4 there, and path is 4 here and 9 there.
     */
    public static class OfflineProperties {
        public static final Property index = new Property(0, Long.class, "index", true, "_id");
        public static final Property fileId = new Property(1, Long.class, "file_id", false, "ITEM_ID");
        public static final Property name = new Property(2, String.class, "name", false, "NAME");
        public static final Property fileVersionKey = new Property(3, String.class, "file_version_key", false, "FILE_VERSION_KEY");
        public static final Property path = new Property(4, String.class, "path", false, "PATH");
        public static final Property kind = new Property(5, String.class, "kind", false, "KIND");
        public static final Property state = new Property(6, String.class, "state", false, "STATE");
        public static final Property format = new Property(7, String.class, "format", false, "FORMAT");
    }

    /**
     * Two columns: the key, stored in a column named "id" rather than "_id", and lastUsed as a
     * Long.
     */
    public static class RecentuseProperties {
        public static final Property id = new Property(0, Long.class, "id", true, "id");
        public static final Property lastUsed = new Property(1, Long.class, "last_used", false, "LAST_USED");
    }

    /**
     * Eleven user-detail columns at positions 0 to 10, mapped by UserDetailTableBean. There,
     * rootDepartment and departments hold JSON text, and every Boolean column is read back with
     * getInt compared to 1.
     */
    public static class UserDetailProperties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property departmentVisible = new Property(1, Boolean.class, "department_visible", false, "DEPARTMENT_VISIBLE");
        public static final Property rootDepartment = new Property(2, String.class, "root_department", false, "ROOT_DEPARTMENT");
        public static final Property departments = new Property(3, String.class, "departments", false, "DEPARTMENTS");
        public static final Property deleteAllowed = new Property(4, Boolean.class, "delete_allowed", false, "DELETE_ALLOWED");
        public static final Property userGroup = new Property(5, String.class, "user_group", false, "USER_GROUP");
        public static final Property isNewDeviceVerificationEnabled = new Property(6, Boolean.class, "is_new_device_verification_enabled", false, "IS_NEW_DEVICE_VERIFICATION_ENABLED");
        public static final Property isNewDeviceVerificationEnabledByEnterprise = new Property(7, Boolean.class, "is_new_device_verification_enabled_by_enterprise", false, "IS_NEW_DEVICE_VERIFICATION_ENABLED_BY_ENTERPRISE");
        public static final Property isCollabRelatedFunctionsRestricted = new Property(8, Boolean.class, "is_collab_related_functions_restricted", false, "IS_COLLAB_RELATED_FUNCTIONS_RESTRICTED");
        public static final Property isDemoUser = new Property(9, Boolean.class, "is_demo_user", false, "IS_DEMO_USER");
        /**
         * isDeleted holds the last position, 10. UserDetailTableBean.getProperties lists these
         * constants in the same order, and its fromCursor indexes the cursor by these positions.
         */
        public static final Property isDeleted = new Property(10, Boolean.class, "is_deleted", false, "IS_DELETED");

    }
}
