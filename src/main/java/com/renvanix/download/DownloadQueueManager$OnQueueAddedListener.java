package com.renvanix.download;

import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;

/**
 * Told about each batch passed to enqueueItems, after the queue changes.
 */
public interface DownloadQueueManager$OnQueueAddedListener {
    void onItemsAdded(ArrayList<LocalItem> item);
}
