/*
 * Listener for the result of a mark-as-recent request; it gets the item, and on failure also the
 * network error.
 */
package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

public interface IMarkasRecent {
    public void onMarkAsRecentSucceeded(FileItem item);

    void onMarkAsRecentFailed(FileItem item, NetworkException e);
}
