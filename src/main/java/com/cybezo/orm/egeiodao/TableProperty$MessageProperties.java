package com.cybezo.orm.egeiodao;

/**
 * Column set for messages, with positions 0 to 7.
 */
public class TableProperty$MessageProperties {
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property modifiedAt = new Property(1, Long.class, "modified_at", false, "MODIFIED_AT");
    public final static Property type = new Property(2, String.class, "type", false, "TYPE");
    /**
     * The column holds a typed id as a String, not a numeric id.
     */
    public final static Property objectTypedId = new Property(3, String.class, "object_typed_id", false, "OBJECT_TYPED_ID");
    public final static Property unreadCount = new Property(4, Integer.class, "unread_count", false, "UNREAD_COUNT");
    public final static Property mostRecentMessage = new Property(5, String.class, "most_recent_message", false, "MOST_RECENT_MESSAGE");
    public final static Property additionalInfo = new Property(6, String.class, "additional_info", false, "ADDITIONAL_INFO");
    /**
     * Stored as Boolean.
     */
    public final static Property includeCurrentUser = new Property(7, Boolean.class, "include_current_user", false, "INCLUDE_CURRENT_USER");


}
