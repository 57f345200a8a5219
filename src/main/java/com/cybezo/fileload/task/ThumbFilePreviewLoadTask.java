/*
 * Variant of the file preview task that stores the representation in the thumbnail cache dir.
 */
package com.cybezo.fileload.task;

import android.content.Context;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;

public class ThumbFilePreviewLoadTask extends FilePreviewLoadTask {

    public ThumbFilePreviewLoadTask(Context context, LoadPreviewRequest request, OnPreviewTaskStopped stoppedCallback, OnPreviewDownloadUpdateListener listener) {
        super(context, request, stoppedCallback, listener);
    }

    @Override
    protected String getCacheDirectory() {
        return CybezoFileCache.getThumbCacheDir();
    }

    @Override
    protected String getCachePath() {
        return CybezoFileCache.buildCacheFileName(fileId, fileVersionKey, request.kind, false);
    }

}
