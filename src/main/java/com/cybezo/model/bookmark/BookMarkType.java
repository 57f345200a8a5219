package com.cybezo.model.bookmark;

/**
 * Kinds of bookmark (frequently used) entry; BookMarkItem.item_type holds one of these names.
 */
public enum BookMarkType {
    /**
     * Each constant's name is the item_type string, so renaming one changes what is stored and
     * sent.
     */
    own, collab, folder, file, enterprise, user, department
}
