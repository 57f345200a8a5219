package com.renvanix.task;

import com.cybezo.model.item.LocalItem;

/**
 * Callbacks carry the task's LocalItem, plus the exception on failure.
 */
public interface FileSavetoPhoto$OnSaveToPictureListener {
    public void onFailed(LocalItem item, Exception e);

    public void onSaved(LocalItem item);
}
