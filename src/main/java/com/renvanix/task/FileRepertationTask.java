/*
 * Base task that obtains a server-side representation of one file and hands it to subclasses.
 * process picks a kind from the file's category and uses a cached preview if there is one.
 * Otherwise it asks the server about once a second until the server reports generated or failed, a
 * request errors, the task is cancelled or the retry limit is passed. Subclasses implement
 * onRepresentationReady, onGenerateError and downloadRepresentation; cancel stops both the polling
 * and any download tool.
 */
package com.renvanix.task;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.utils.SystemHelper;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.DownloadQueueManager;

/**
 * Representation
 */
public abstract class FileRepertationTask extends BaseTransportTask {

    protected LocalItem item;
    /**
     * Set by each requestRepresentation call; process reads its status after every request.
     */
    protected DataTypes.Representation representation = null;
    /**
     * Created by subclasses; cancel stops it when present.
     */
    protected DownloadFileTool downloadTool;
    /**
     * Counts requests in the polling loop; maxRetries below is static and shared by all tasks.
     */
    protected int retryCount = 0;
    protected static int maxRetries = 360; //max retry count = 360次
    /**
     * Ends the polling loop; it is set by a final status, by the network error callback and by
     * cancel.
     */
    protected boolean finished;

    public FileRepertationTask(Context context, LocalItem item) {
        super(context);
        this.item = item;
        // Every new task starts its item in download_ready without broadcasting it.
        this.item.setState(DataTypes.Transport_State.download_ready.name());
    }

    @Override
    protected Object process(Bundle data) {
        // check first
        String kind = resolveKind();
        // The kind is stored on the item so that subclasses can use it in the request URL and the
        // file name.
        item.setKind(kind);
        if (!hasCachedFile()) {
            while (!finished && !isCancelled()) {
                // Trace: the check first passes when retryCount is 361, after 361 requests, and
                // that iteration still makes one more request. So a task makes at most 362
                // requests, about six minutes at one per second, before onGenerateError.
                if (retryCount > maxRetries) {
                    finished = true;
                    retryCount = 0;
                }
                retryCount++;
                item.setState(DataTypes.Repertation_Status.generating.name());
                DownloadQueueManager.updateItem(context, item);
                requestRepresentation(kind);
                // request failed
                if (representation == null) {
                    // A null answer ends the task at once, without the sleep; onGenerateError has
                    // run only if the network error callback already called it.
                    representation = new DataTypes.Representation();
                    representation.status = DataTypes.Repertation_Status.generating_failed.name();
                    finished = true;
                    return "result_exception";
                } else if (DataTypes.Repertation_Status.file_not_in_final_storage.name().equals(representation.status)
                        || DataTypes.Repertation_Status.generating_failed.name().equals(representation.status)) {
                    // file_not_in_final_storage and generating_failed end the loop but fall
                    // through to the error branch below.
                    finished = true;
                } else if (DataTypes.Repertation_Status.generated.name().equals(representation.status)) {
                    finished = true;
                }
                // 1000 ms
                try {
                    // The sleep runs even after a final status, so each answer adds about a second
                    // before the loop ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt reports an error but does not set finished, so polling
                    // continues.
                    onGenerateError(e);
                }
            }
            // generated
            if (finished && representation != null
                    && DataTypes.Repertation_Status.generated.name().equals(representation.status)) {
                // Only a generated status from the last request reaches onRepresentationReady; any
                // other ending goes to onGenerateError.
                onRepresentationReady(representation);
                return "result_ok";
            } else {
                onGenerateError(new Exception("know"));
                return "result_exception";
            }
        } else {
            // The cached branch skips the server and builds a success representation that points
            // at the cached preview path.
            representation = DataTypes.Representation.newSuccessRepresentation(kind,
                    CybezoFileCache.getCachedPreviewPath(item.getFile_id(), item.getFile_version_key(),
                        CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category())));
            onRepresentationReady(representation);
            return "result_ok";
        }
    }

    /**
     * Later checks override earlier ones, so audio beats video, video beats image_1024, and pdf is
     * used when none match. For example, a file whose category is both image and video resolves to
     * video.
     */
    protected String resolveKind() {
        String kind = CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category()) ?
            "image_1024" :
            "pdf";
        kind = CybezoFileCache.isVideoType(item.getPreview_category(), item.getExtension_category()) ?
            "video" : kind;
        kind = CybezoFileCache.isAudioType(item.getPreview_category(), item.getExtension_category()) ?
                "audio" : kind;
        return kind;
    }

    protected abstract void onRepresentationReady(DataTypes.Representation representation);

    protected abstract void onGenerateError(Exception e);

    protected abstract void downloadRepresentation(String download_url);

    /**
     * Blocks on the network call and stores its result in representation. On a network exception
     * the callback reports it through onGenerateError and sets finished, so the loop stops.
     */
    protected void requestRepresentation(String kind) {
        representation = NetworkManager.getOrCreateInstance(context)
                .getFileRepresentation(item.getFile_id(), item.getFile_version_key(), kind, new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException exception) {
                        onGenerateError(exception);
                        finished = true;
                        return true;
                    }
                });
    }

    /**
     * Sets finished as well as the cancelled flag, so the polling loop exits at its next check; it
     * also stops an active download.
     */
    public void cancel() {
        setCancelled(true);
        finished = true;
        if (downloadTool != null) {
            downloadTool.cancel();
        }
    }

    /**
     * A non-null preview path counts as cached. Otherwise a cached image copied into the offline
     * directory counts; a missing image or a failed copy gives false.
     */
    protected boolean hasCachedFile() {
        boolean hasFile = true;
        boolean isImage = CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category());
        String path = CybezoFileCache.getCachedPreviewPath(item.getFile_id(), item.getFile_version_key(), isImage);
        if (path == null) {
            path = CybezoFileCache.getCachedImagePath(item.getFile_id(), item.getFile_version_key(), isImage);
            if (path != null) {
                String targetPath = CybezoFileCache.getOfflineCacheDir() + "/" + SystemHelper.getFileName(path);
                try {
                    SystemHelper.copyFile(path, targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasFile = false;
                }
            } else {
                hasFile = false;
            }
        }
        return hasFile;
    }

    /**
     * Cancels first, then deletes the offline record keyed by item index and the cached preview
     * file for this version.
     */
    protected void cancelAndDelete() {
        cancel();
        OfflineService.getInstance(context).deleteByAltIdSafely(item.getIndex());
        SystemHelper.deleteFile(CybezoFileCache.getCachedPreviewPath(item.getFile_id(), item.getFile_version_key(), CybezoFileCache.isImageCategory(item.getPreview_category(), item.getExtension_category())));
    }

}
