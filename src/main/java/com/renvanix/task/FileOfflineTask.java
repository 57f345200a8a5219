/*
 * Makes one file available offline in one of three ways: it reuses an existing local copy, waits
 * for another task that is already fetching the same file, or asks the server for a representation
 * and downloads it into the offline cache directory. Each step sets the item's state string and
 * pushes it through DownloadQueueManager, which turns it into a broadcast. Finishing goes through
 * completeOffline, which stores the item in the offline and transmission-list services before the
 * success dispatch. The parent class runs generation and calls onRepresentationReady or
 * onGenerateError; this class supplies those hooks and the download.
 */
package com.renvanix.task;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.download.FileOfflineTools;
import com.renvanix.download.OnDownloadUpdateListener;

public class FileOfflineTask extends FileRepertationTask {

    /**
     * Byte count at the last progress report; it limits updates to about one per 1% of the total.
     */
    protected long lastProgress = 0;

    public FileOfflineTask(Context context, LocalItem item) {
        super(context, item);
    }

    @Override
    protected Object process(Bundle data) {
        // check local copy
        if (item.getPath() != null && SystemHelper.isFileExist(item.getPath()) && !DownloadQueueManager.isDownloading(item.getFile_id())) {
            completeOffline();
            return "result_ok";
        } else if (!DownloadQueueManager.isDownloading(item.getFile_id())) {
            // If the item is queued, marking it generating makes isDownloading true for this file
            // id, so a second task for the same file takes the waiting branch. The generating
            // state itself sends no broadcast.
            item.setState(DataTypes.Transport_State.generating.name());
            DownloadQueueManager.updateItem(context, item);
            return super.process(data);
        } else {
            // wait for download task to complete
            while (DownloadQueueManager.isDownloading(item.getFile_id()) && !isCancelled() && item != null) {
                // Polls once a second; cancellation, or the other task leaving the generating,
                // generated and downloading states, ends the wait.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt marks this item faulted and broadcasts it, then the loop
                    // condition is checked again.
                    item.setState(DataTypes.Transport_State.download_fault.name());
                    DownloadQueueManager.updateItem(context, item);
                }
            }
            // The result depends only on whether the shared preview cache now holds an available
            // file for this file id and version.
            String path = CybezoFileCache.getCachedPreviewPath(item.getFile_id(), item.getFile_version_key(), CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category()));
            if (SystemHelper.isFileAvailable(path)) {
                item.setState(DataTypes.Transport_State.download_success.name());
                item.setPath(path);
                DownloadQueueManager.updateItem(context, item);
            } else {
                item.setState(DataTypes.Transport_State.download_fault.name());
                DownloadQueueManager.updateItem(context, item);
            }
            return "result_ok";
        }
    }

    /**
     * Sets success before persisting, so the stored records carry the final state. The result of
     * ensureLocalCopy decides whether the offline record is replaced or inserted and is passed on
     * to dispatchItemState. The success dispatch may empty the queue and notifies the removal
     * listeners.
     */
    protected synchronized void completeOffline() {
        item.setState(DataTypes.Transport_State.download_success.name());
        boolean hasCached = OfflineService.getInstance(context).ensureLocalCopy(item.getFile_id());
        if (hasCached) {
            OfflineService.getInstance(context).replaceItem(item);
        } else {
            OfflineService.getInstance(context).insertSafely(item);
        }
        item.setModified_at(LocalItem.getCurrentTimeSap());
        TransmissionListService.getInstance(context).insertSafely(item);
        DownloadQueueManager.dispatchItemState(context, item, hasCached);
    }

    @Override
    protected void onResult(Object result) {
    }

    @Override
    protected void onRepresentationReady(DataTypes.Representation representation) {
        // Broadcasts ACTION_GENERATED, then builds the download tool with callbacks bound to this
        // item. The tool has to exist before downloadRepresentation runs, because its download
        // branch calls it.
        item.setState(DataTypes.Transport_State.generated.name());
        DownloadQueueManager.updateItem(context, item);
        downloadTool = new FileOfflineTools(context, item.getFile_version_key(), item.getFile_id(),
                new OnDownloadUpdateListener() {

                    @Override
                    public void onDownloadCompleted() {
                        // On completion the task cancels itself and deletes the offline record,
                        // keyed by item index, and the cached preview file. It then takes the item
                        // out of the queue.
                        cancelAndDelete();
                        DownloadQueueManager.removeItem(item);
                    }

                    @Override
                    public void onDownloadProgress(long total, long currentCount) {
                        // report only on completion or after at least 1% more progress
                        if (currentCount < total && currentCount - lastProgress < total * 0.01)
                            return;
                        // Example with a total of 10,000,000: after a report at 200,000, a
                        // callback at 290,000 is dropped because 90,000 is below 100,000. One at
                        // 300,000 is reported and becomes the new lastProgress.
                        item.setState(DataTypes.Transport_State.downloading.name());
                        item.total = total;
                        item.currentCount = currentCount;
                        DownloadQueueManager.updateItem(context, item);
                        lastProgress = currentCount;
                    }

                    @Override
                    public void onDownloadError(java.lang.Exception ex) {
                        // Cleans up the offline record and the preview file before the fault is
                        // broadcast.
                        cancelAndDelete();
                        item.setState(DataTypes.Transport_State.download_fault.name());
                        DownloadQueueManager.dispatchItemState(context, item,
                                OfflineService.getInstance(context).ensureLocalCopy(item.getFile_id()));
                    }

                    @Override
                    public void onFileReady(String path, boolean isCompleted) {
                        // Checks the item's own path, which downloadRepresentation set to the
                        // target file.
                        if (SystemHelper.isFileExist(item.getPath())) {
                            completeOffline();
                        }
                    }
                }
        );
        downloadRepresentation(representation.download_url);
    }

    @Override
    protected void onGenerateError(Exception e) {
        // Marks the item faulted and broadcasts ACTION_FAULT. The parent calls this on an
        // interrupted sleep, a network exception or a generation that did not end in generated.
        item.setState(DataTypes.Transport_State.download_fault.name());
        DownloadQueueManager.dispatchItemState(context, item,
                OfflineService.getInstance(context).ensureLocalCopy(item.getFile_id()));
    }

    @Override
    protected void downloadRepresentation(String download_url) {
        try {
            // The request URL is built from the configured host, with file id, kind and version
            // key as parameters. It also serves as the key for checking whether the HTTP client is
            // already running the same request.
            String requestUrl = ServiceConfig.getHost()
                    + "/file/representation_download/" + item.getFile_id() + "?kind=" + item.getKind() + "&file_version_key=" + item.getFile_version_key();
            String path = CybezoFileCache.getCachedPreviewPath(item.getFile_id(), item.getFile_version_key(), CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category()));
            // If a preview is already cached and no identical request is in flight, the cached
            // file is copied into the offline directory and the item finishes without a download.
            if (path != null && !CybezoOkHttpClient.isExecuting(requestUrl)) {
                String targetPath = CybezoFileCache.getOfflineCacheDir() + "/" + SystemHelper.getFileName(path);
                item.setPath(targetPath);
                SystemHelper.copyFile(path, targetPath);
                completeOffline();
            } else {
                // The cache file name depends on file id, version key, kind and whether the
                // representation has the 2048 variant. valueOf throws if the kind string matches
                // no Representation_Kind constant, which lands in the catch below.
                String fileName = CybezoFileCache.buildCacheFileName(item.getFile_id(), item.getFile_version_key(),
                        DataTypes.Representation_Kind.valueOf(item.getKind()), representation.has_2048);
                String targetPath = String.format("%s/%s", CybezoFileCache.getOfflineCacheDir(), fileName);
                // The path is set before downloading so that onFileReady can check it.
                item.setPath(targetPath);
                AppDebug.logDebug(FileOfflineTask.class.getSimpleName(), " =======================>>>>>>>> mDownloadTools download " + item);
                downloadTool.downloadFile(requestUrl, CybezoFileCache.getOfflineCacheDir(), fileName);
            }
        } catch (java.lang.Exception e) {
            // Any failure here, including a failed copy, marks the item faulted, broadcasts it and
            // logs the exception.
            item.setState(DataTypes.Transport_State.download_fault.name());
            DownloadQueueManager.updateItem(context, item);
            DownloadQueueManager.logItemError(context, item, e);
        }
    }

    @Override
    public void run() {
        // Lowers this worker thread to background priority before the base run logic.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }

    public LocalItem getItem() {
        return item;
    }
}
