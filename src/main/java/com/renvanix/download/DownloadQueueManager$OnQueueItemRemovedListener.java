package com.renvanix.download;

import com.cybezo.model.item.LocalItem;

/**
 * Told when an item is removed or completes successfully.
 */
public interface DownloadQueueManager$OnQueueItemRemovedListener {
    void onItemRemoved(LocalItem item);
}
