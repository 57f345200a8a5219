package com.cybezo.orm.egeiodao;

/**
 * Column set for bookmarks. Each Property gives a position, a Java type, a field name, a flag set
 * only on the id entry, and a database column name.
 */
public class TableProperty$BookMarkProperties {

    /**
     * The only entry flagged true; its column is "_id", not "ID".
     */
    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property itemId = new Property(1, Long.class, "item_id", false, "ITEM_ID");
    public static final Property itemType = new Property(2, String.class, "item_type", false, "ITEM_TYPE");
    public static final Property top = new Property(3, Long.class, "top", false, "TOP");
    public static final Property createdAt = new Property(4, Long.class, "created_at", false, "CREATED_AT");
    public static final Property collab = new Property(5, String.class, "collab", false, "COLLAB");
    public static final Property own = new Property(6, String.class, "own", false, "OWN");
    public static final Property enterprise = new Property(7, String.class, "enterprise", false, "ENTERPRISE");
    public static final Property user = new Property(8, String.class, "user", false, "USER");
    public static final Property department = new Property(9, String.class, "department", false, "DEPARTMENT");
    /**
     * The positions run 0 to 11 without gaps. Add new columns at the end so existing positions
     * stay the same.
     */
    public static final Property item = new Property(10, String.class, "item", false, "ITEM");
    public static final Property itemName = new Property(11, String.class, "item_name", false, "ITEM_NAME");


}
