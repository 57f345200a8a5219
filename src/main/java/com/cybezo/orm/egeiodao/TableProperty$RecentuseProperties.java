package com.cybezo.orm.egeiodao;

/**
 * Column set for recent use. The key column is "id", and each row holds only one timestamp.
 */
public class TableProperty$RecentuseProperties {
    public static final Property id = new Property(0, Long.class, "id", true, "id");
    public static final Property lastUsed = new Property(1, Long.class, "last_used", false, "LAST_USED");
}
