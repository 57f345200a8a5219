/*
 * Polls the server every two seconds until the requested representation reaches a final state,
 * then either downloads it into the cache or reports it ready as it is. The loop ends on finished,
 * failed or cancel, and onResult and cancel both report the stop to the owner. Subclasses change
 * where the file lands by overriding getCacheDirectory and getCachePath.
 */
package com.cybezo.fileload.task;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.utils.SystemHelper;

public class FilePreviewLoadTask extends BasePreviewLoadTask {
    protected Representation representation;

    public FilePreviewLoadTask(Context context, LoadPreviewRequest request, OnPreviewTaskStopped stoppedCallback, OnPreviewDownloadUpdateListener listener) {
        super(context, request, stoppedCallback, listener);
    }

    @Override
    protected Object process(Bundle bundle) {
        int waitCount = 0;
        while (!finished && !failed && !isCancelled()) {
            representation = requestRepresentation();
            // A network error set failed, so continue goes straight to the loop check, which then
            // exits.
            if (failed) continue;

            // These two states end polling without a download, and the listener receives the
            // representation to decide what to show.
            if (DataTypes.Repertation_Status.file_not_in_final_storage.name().equals(representation.status) ||
                    DataTypes.Repertation_Status.generating_failed.name().equals(representation.status)) {
                onReady();
                finished = true;
            } else if (DataTypes.Repertation_Status.generated.name().equals(representation.status)) {
                //已生成，下载预览文件
                onGenerated();
                finished = true;
            } else if (waitCount > 30) {
                listener.onPreviewError(fileId, new NetworkException(NetExcep.repretation_need_long_times));
                failed = true;
            } else {
                listener.onRepresentationWaiting(fileId, waitCount++, representation);
                try {
                    Thread.sleep(2000);//等待服务端生成后再次查询
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public String getTaskKey() {
        return request.toKey();
    }

    @Override
    protected void onResult(Object result) {
        notifyStopped();
    }

    @Override
    public void cancel() {
        setCancelled(true);
        // Setting finished as well as the cancel flag ends the poll loop at its next check.
        finished = true;
        if (downloadTools != null) {
            downloadTools.cancel();
        }
        // Removes whatever preview file the cache currently maps to this item, if there is one.
        String lastPath = CybezoFileCache.getCachedPreviewPathForItem(request.fileItem);
        if (lastPath != null) {
            SystemHelper.deleteFile(lastPath);
        }
        notifyStopped();
    }

    protected String getCacheDirectory() {
        return CybezoFileCache.getPreviewCacheDir();
    }

    protected String getCachePath() {
        // With a representation, the name follows its has_2048 flag. Before one arrives, it
        // follows whether a cached preview already exists for the item.
        return representation != null ?
                CybezoFileCache.buildCacheFileName(fileId, fileVersionKey, request.kind, representation.has_2048) :
                CybezoFileCache.buildCacheFileName(fileId, fileVersionKey, request.kind, CybezoFileCache.hasCachedPreviewItem(request.fileItem));
    }

    protected void onGenerated() {
        listener.onRepresentationGenerated(fileId, representation);
        downloadRepresentation(getCacheDirectory(), getCachePath());
    }

    protected void onReady() {
        listener.onRepresentationReady(fileId, representation);
    }
}
