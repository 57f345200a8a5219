package com.renvanix.upload;

import com.cybezo.model.item.LocalItem;

/**
 * Called before removal on success, but after removal in removeItem.
 */
public interface UploadQueueManager$OnQueueItemRemovedListener {
    void onQueueItemRemoved(LocalItem item);
}
