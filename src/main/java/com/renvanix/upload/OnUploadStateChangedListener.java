/*
 * Callbacks that UploadProgressListener fans out for each upload broadcast. Start, update, fault,
 * cancel and pause carry the queue index and file path, while success carries the whole LocalItem.
 */
package com.renvanix.upload;

import com.cybezo.model.item.LocalItem;

public interface OnUploadStateChangedListener {
    public void onStart(long index, String path);

    public void onUpdate(long index, long totalSize, long uploaded);

    public void onFault(long index, String path);

    public void onSuccess(LocalItem item);

    public void onCancel(long index, String path);

    public void onPause(long index, String path);

}
