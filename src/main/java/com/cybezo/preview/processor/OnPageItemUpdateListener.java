/*
 * Receives UpdateEventPresenter's download lifecycle: start, failure, and item update with a
 * manual flag.
 */
package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

public interface OnPageItemUpdateListener {
    void onItemUpdated(FileItem newItem, boolean manual);

    void onItemDownloadStart(FileItem item);

    void onItemDownloadFailed(FileItem item);
}
