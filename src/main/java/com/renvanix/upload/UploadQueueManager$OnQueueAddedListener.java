package com.renvanix.upload;

import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;

/**
 * Receives the full list passed to enqueueItems, after the queue is updated.
 */
public interface UploadQueueManager$OnQueueAddedListener {
    void onQueueAdded(ArrayList<LocalItem> list);
}
