/*
 * Callback contract through which preview tasks report progress for one file id. It covers the
 * local item, download start and byte progress, a representation that is generated, waiting or
 * ready, the finished preview parameters, or an error.
 */
package com.cybezo.fileload.listener;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.LocalItem;

public interface OnPreviewDownloadUpdateListener {
    void onLocalItemReady(LocalItem localItem);

    void onDownloadStarted(long fileId);

    void onRepresentationGenerated(long fileId, Representation representation);

    void onRepresentationWaiting(long fileId, int attempt, Representation representation);

    void onDownloadProgress(long fileId, long downloaded, long total);

    void onPreviewReady(long fileId, PreviewParams previewParams);

    void onRepresentationReady(long fileId, Representation representation);

    void onPreviewError(long fileId, Exception e);
}
