package com.cybezo.orm.egeiodao;

/**
 * Column set for departments. Positions run 0 to 11, and the id entry maps to "_id".
 */
public class TableProperty$DepartmentProperties {
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property name = new Property(1, String.class, "name", false, "NAME");
    public final static Property path = new Property(2, String.class, "path", false, "PATH");
    /**
     * Counts here are Integer, while ids are Long.
     */
    public final static Property userCount = new Property(3, Integer.class, "user_count", false, "USER_COUNT");
    public final static Property parentId = new Property(4, Long.class, "parent_id", false, "PARENT_ID");
    public final static Property groupId = new Property(5, Long.class, "group_id", false, "GROUP_ID");
    public final static Property director = new Property(6, String.class, "director", false, "DIRECTOR");
    public final static Property pathIds = new Property(7, String.class, "path_ids", false, "PATH_IDS");
    public final static Property isFrequentlyUsed = new Property(8, Boolean.class, "is_frequently_used", false, "IS_FREQUENTLY_USED");
    /**
     * Permissions are kept as a single String column.
     */
    public final static Property permissions = new Property(9, String.class, "permissions", false, "PERMISSIONS");
    public final static Property childrenDepartmentsCount = new Property(10, Integer.class, "children_departments_count", false, "CHILDREN_DEPARTMENTS_COUNT");
    public final static Property directItemCount = new Property(11, Integer.class, "direct_item_count", false, "DIRECT_ITEM_COUNT");

}
