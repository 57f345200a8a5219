package com.cybezo.model.newinsert;

/**
 * An item that can carry the "just added" flag shown in lists.
 */
public interface INewInsert {
    /**
     * Whether a list should mark this item as just added.
     */
    boolean isNewInsert();

    void setNewInsert(boolean isNewInsert);
}
