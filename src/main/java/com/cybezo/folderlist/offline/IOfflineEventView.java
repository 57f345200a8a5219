package com.cybezo.folderlist.offline;

import com.cybezo.model.item.LocalItem;

/**
 * A page that shows offline state: told when a file joins the offline queue, when its offline
 * copy is ready, and when its offline copy is cancelled.
 */
public interface IOfflineEventView {

    /**
     * Called once for each file that joins the download queue, including files that already had an
     * offline copy.
     */
    void onItemAdded(LocalItem item);

    /**
     * containsItem is true when the file already had an offline copy before this download, so the
     * page replaces its row instead of inserting one.
     */
    void onItemUpdated(LocalItem item, boolean containsItem);

    /**
     * Called after the file's offline record and copy are deleted.
     */
    void onItemRemoved(LocalItem item);
}
