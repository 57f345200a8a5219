package com.cybezo.orm.egeiodao;

/**
 * Column set for contacts. Several column names differ from the field names, so always look up the
 * column through the Property rather than building it from the field name.
 */
public class TableProperty$ContactProperties {
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property name = new Property(1, String.class, "name", false, "NAME");
    public final static Property login = new Property(2, String.class, "login", false, "LOGIN");
    public final static Property phone = new Property(3, String.class, "phone", false, "PHONE");
    public final static Property spaceTotal = new Property(4, String.class, "space_total", false, "SPACE_TOTAL");
    public final static Property spaceUsed = new Property(5, String.class, "space_used", false, "SPACE_USED");
    public final static Property profilePicKey = new Property(6, String.class, "profile_pic_key", false, "PROFILE_PIC_KEY");
    /**
     * The column name is spelled COMPLANY_NAME. Existing tables use this spelling, so queries must
     * go through this constant.
     */
    public final static Property companyName = new Property(7, String.class, "company_name", false, "COMPLANY_NAME");
    public final static Property isActive = new Property(8, Boolean.class, "is_active", false, "IS_ACTIVE");
    public final static Property currentUserType = new Property(9, String.class, "current_user_type", false, "CURRENT_USER_TYPE");
    /**
     * The column name is spelled NAME_FIRST_LATTER. Keep it as is so it still matches the stored
     * column.
     */
    public final static Property nameFirstLetter = new Property(10, String.class, "name_first_letter", false, "NAME_FIRST_LATTER");
    public final static Property enterpriseId = new Property(11, Long.class, "enterprise_id", false, "ENTERPRISE_ID");
    /**
     * Stored as Long even though the name reads like a flag.
     */
    public final static Property isGroup = new Property(12, Long.class, "is_group", false, "IS_GROUP");
    public final static Property userCount = new Property(13, Long.class, "user_count", false, "USER_COUNT");
    public final static Property isPhonePublic = new Property(14, Boolean.class, "is_phone_public", false, "IS_PHONE_PUBLIC");
    public final static Property isFrequentlyUsedUser = new Property(15, Boolean.class, "is_frequently_used_user", false, "IS_FREQUENTLY_USED_USER");

    /**
     * Added last at position 16, which keeps the earlier positions unchanged.
     */
    public static final Property fullNamePinyin = new Property(16, String.class, "full_name_pinyin", false, "FULL_NAME_PINYIN");
}
