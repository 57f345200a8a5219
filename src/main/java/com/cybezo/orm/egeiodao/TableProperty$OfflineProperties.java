package com.cybezo.orm.egeiodao;

/**
 * Column set for offline files. The index is the key mapped to "_id", and the file id goes in
 * ITEM_ID.
 */
public class TableProperty$OfflineProperties {
    public static final Property index = new Property(0, Long.class, "index", true, "_id");
    public static final Property fileId = new Property(1, Long.class, "file_id", false, "ITEM_ID");
    public static final Property name = new Property(2, String.class, "name", false, "NAME");
    public static final Property fileVersionKey = new Property(3, String.class, "file_version_key", false, "FILE_VERSION_KEY");
    public static final Property path = new Property(4, String.class, "path", false, "PATH");
    public static final Property kind = new Property(5, String.class, "kind", false, "KIND");
    public static final Property state = new Property(6, String.class, "state", false, "STATE");
    public static final Property format = new Property(7, String.class, "format", false, "FORMAT");
}
