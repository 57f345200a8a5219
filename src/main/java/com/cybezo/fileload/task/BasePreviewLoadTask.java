/*
 * Shared state and server calls for the preview-loading tasks. A subclass's process method calls
 * requestRepresentation to learn whether the server has produced the wanted representation, then
 * calls downloadRepresentation to fetch it into the cache. Both methods choose their route from
 * the request in the same order: review first, then origin version, then the plain file. Results
 * and errors go to the listener, and notifyStopped tells the owner that the task ended, using the
 * subclass's key. Subclass polling loops read the shared finished and failed flags to decide when
 * to stop.
 */
package com.cybezo.fileload.task;

import android.content.Context;
import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.CybezoItemDownloadTools;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.io.File;

public abstract class BasePreviewLoadTask<T> extends BaseProcessable<T> {
    protected LoadPreviewRequest request;
    protected Context context;
    protected OnPreviewTaskStopped stoppedCallback;
    protected OnPreviewDownloadUpdateListener listener;
    protected CybezoItemDownloadTools downloadTools;
    /**
     * fileId and fileVersionKey are copied from the request at construction, so the request must
     * be non-null when the task is built.
     */
    protected long fileId;
    protected String fileVersionKey;
    /**
     * These flags end the subclass polling loops. The error callbacks in requestRepresentation set
     * failed.
     */
    protected boolean finished = false;
    protected boolean failed = false;

    public BasePreviewLoadTask(Context context, LoadPreviewRequest request, OnPreviewTaskStopped stoppedCallback, OnPreviewDownloadUpdateListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.stoppedCallback = stoppedCallback;
        this.fileId = this.request.getFileId();
        this.fileVersionKey = request.getFileVersionKey();
    }

    public abstract String getTaskKey();

    /**
     * Starts the download for the chosen route and returns the local path the file is or will be
     * written to, built as dir/filePath. A request that is both a review and an origin file takes
     * the review route, because that check comes first.
     */
    protected String downloadRepresentation(String cacheDir, String filePath) {
        String retFilePath;
        if (request.isReviewFile && request.review_id > 0) {
            retFilePath = String.format("%s/%s", cacheDir, filePath);
            // Only the review route reuses an existing cached file. It reports the preview ready
            // at once, starts no download and leaves downloadTools unchanged.
            if (SystemHelper.isFileExist(retFilePath)) {//如果缓存文件已经存在，则不用下载
                listener.onPreviewReady(fileId, PreviewParams.fromUriAndName(Uri.fromFile(new File(retFilePath)), filePath));
            } else {
                downloadTools = new CybezoItemDownloadTools(context, fileId, fileVersionKey, listener);
                String downloadUrl = ServiceConfig.getHost() + "/file/representation_download/" + fileId + "?kind=" + request.kind + "&file_version_key=" + this.fileVersionKey + "&from_review_id=" + this.request.review_id;
                downloadTools.download(downloadUrl, cacheDir, filePath);
            }
        } else if (request.isOriginFile && request.fileversion_id > 0) {
            downloadTools = new CybezoItemDownloadTools(context, fileId, fileVersionKey, listener);
            String downloadUrl = ServiceConfig.getHost() + "/file/representation_download?file_id=" + fileId + "&file_version_id=" + request.fileversion_id + "&file_version_key=" + this.fileVersionKey + "&kind=" + this.request.kind;
            // This route replaces the cacheDir argument with the preview cache dir, and the
            // returned path is built from that replacement.
            cacheDir = CybezoFileCache.getPreviewCacheDir();
            downloadTools.download(downloadUrl, cacheDir, filePath);
            retFilePath = String.format("%s/%s", cacheDir, filePath);
        } else {
            downloadTools = new CybezoItemDownloadTools(context, fileId, fileVersionKey, listener);
            String downloadUrl = ServiceConfig.getHost() + "/file/representation_download/" + fileId + "?kind=" + this.request.kind + "&file_version_key=" + this.fileVersionKey;
            downloadTools.download(downloadUrl, cacheDir, filePath);
            retFilePath = String.format("%s/%s", cacheDir, filePath);
        }
        return retFilePath;
    }

    /**
     * Swaps the listener on any download already in progress as well, so later progress reaches
     * the new one. The error callbacks read the field when they run, so they also use the new
     * listener.
     */
    public void setListener(OnPreviewDownloadUpdateListener listener) {
        this.listener = listener;
        if (downloadTools != null) {
            downloadTools.setListener(listener);
        }
    }

    public abstract void cancel();

    /**
     * Reports the stop with the subclass's key, and does nothing if no stop callback was given.
     */
    public void notifyStopped() {
        if (stoppedCallback != null) {
            stoppedCallback.onTaskStopped(getTaskKey());
        }
    }

    /**
     * Returns the server's representation for the request's kind, using the same route order as
     * downloadRepresentation. On a network error the callback reports it to the listener and sets
     * failed, so callers check failed before reading the result.
     */
    protected Representation requestRepresentation() {
        Representation representation;
        if (request.isReviewFile && request.review_id > 0) {
            representation = NetworkManager.getOrCreateInstance(context).getFileRepresentationByReview(fileId, request.review_id, fileVersionKey, request.kind.toString(), new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException e) {
                    listener.onPreviewError(fileId, e);
                    failed = true;
                    return true;
                }
            });
        } else if (request.isOriginFile && request.fileversion_id > 0) {
            representation = NetworkManager.getOrCreateInstance(context).getFileRepresentationByVersion(request.fileversion_id, fileId, request.kind.toString(), new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException e) {
                    listener.onPreviewError(fileId, e);
                    failed = true;
                    return true;
                }
            });
        } else {
            representation = NetworkManager.getOrCreateInstance(context).getFileRepresentation(fileId, fileVersionKey, request.kind.toString(), new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException e) {
                    listener.onPreviewError(fileId, e);
                    failed = true;
                    return true;
                }
            });
        }
        return representation;
    }
}
