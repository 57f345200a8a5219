package com.cybezo.orm.egeiodao;

/**
 * Column set for user details. UserDetailTableBean reads and writes these by position and column
 * name, and lists them in this same order.
 */
public class TableProperty$UserDetailProperties {
    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    /**
     * Boolean flags like this one are read back by comparing the stored int with 1.
     */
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
     * Must keep position 10, because fromCursor reads it by position.
     */
    public static final Property isDeleted = new Property(10, Boolean.class, "is_deleted", false, "IS_DELETED");

}
