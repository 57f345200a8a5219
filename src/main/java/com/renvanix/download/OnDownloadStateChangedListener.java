/*
 * Callback contract for per-file download events: progress for a whole file or one segment, item
 * updates, a ready representation, and start, pause, success and failure, each keyed by file id.
 */
package com.renvanix.download;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.BaseItem;

public interface OnDownloadStateChangedListener {

    void onFileProgress(long file_id, long currentCount);

    void onSegmentProgress(long segment_index, long file_id, long currentCount, long total);

    void onItemUpdated(long file_id, BaseItem item);

    void onRepresentationReady(DataTypes.Representation representation, long file_id, long position);

    void onFileFailed(long file_id, long position);

    void onFileSuccess(long file_id, long position);

    void onFileStarted(long file_id, long position);

    void onFilePaused(long file_id, long position);

}
