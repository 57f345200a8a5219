/*
 * Holds an item's sequence id and share flag on top of the generic item fields.
 */
package com.cybezo.model;

import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;

public class ItemInfo extends JSONItem {
    protected long sequence_id;
    protected boolean allow_share_on;

    public long getSequence_id() {
        return sequence_id;
    }

    public void setSequence_id(long sequence_id) {
        this.sequence_id = sequence_id;
    }

    public boolean isAllow_share_on() {
        return allow_share_on;
    }

    public void setAllow_share_on(boolean allow_share_on) {
        this.allow_share_on = allow_share_on;
    }

    /**
     * True only when the parent converts to a folder that is a collaboration folder; no parent
     * gives false.
     */
    public boolean isCollabItem() {
        FolderItem item = parent != null ? parent.convertToFolder() : null;
        return item != null && item.isCollaberFolder();
    }
}
