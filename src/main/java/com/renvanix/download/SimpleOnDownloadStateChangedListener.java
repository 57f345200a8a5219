/*
 * Empty implementation of every OnDownloadStateChangedListener callback, so a subclass can
 * override only the events it needs. Several parameters that the interface calls position are
 * named version_id here; Java passes them by position, so they carry the same values.
 */
package com.renvanix.download;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.BaseItem;

public class SimpleOnDownloadStateChangedListener implements OnDownloadStateChangedListener {
    @Override
    public void onFileProgress(long file_id, long currentCount) {
    }

    @Override
    public void onSegmentProgress(long segment_index, long file_id, long currentCount, long total) {

    }

    @Override
    public void onItemUpdated(long file_id, BaseItem item) {

    }

    @Override
    public void onRepresentationReady(DataTypes.Representation representation, long file_id, long version_id) {

    }

    @Override
    public void onFileFailed(long file_id, long version_id) {

    }

    @Override
    public void onFileSuccess(long file_id, long version_id) {

    }

    @Override
    public void onFileStarted(long file_id, long version_id) {

    }

    @Override
    public void onFilePaused(long file_id, long version_id) {

    }
}
