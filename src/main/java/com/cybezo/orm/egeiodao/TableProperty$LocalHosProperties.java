package com.cybezo.orm.egeiodao;

/**
 * Column set for local entries. The key is a separate index mapped to "_id", and the item id is an
 * ordinary column.
 */
public class TableProperty$LocalHosProperties {

    public final static Property index = new Property(0, Long.class, "index", true, "_id");
    /**
     * The field is id, but the column is ITEM_ID, so it is not the primary key here.
     */
    public final static Property id = new Property(1, Long.class, "id", false, "ITEM_ID");
    public final static Property parentFolderId = new Property(2, Long.class, "parent_folder_id", false, "PARENT_ID");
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
    /**
     * Both previewCategory and targetFileId are declared at position 13.
     */
    public final static Property previewCategory = new Property(13, String.class, "preview_category", false, "PREVIEW_CATEGORY");
    public final static Property targetFileId = new Property(13, Long.class, "Target_file_id", false, "TARGET_FILE_ID");
}
