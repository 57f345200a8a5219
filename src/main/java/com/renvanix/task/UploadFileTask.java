/*
 * Uploads one LocalItem to a presigned URL and keeps the upload queue's record of its state
 * current. process marks the item upload_ready, asks NetworkManager for a presigned upload URL for
 * the item's parent folder and target file, then sends the file with UploadFileTools. A JSON reply
 * becomes a file record that is saved by name, and the upload finishes as upload_success. A
 * missing URL, a null reply that is not due to a cancel, or an exception marks it upload_fault.
 * handleFault and finishUpload lock the item while changing its state, and cancel can be called to
 * stop the tools mid-transfer.
 */
package com.renvanix.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.renvanix.upload.UploadFileTools;
import com.renvanix.upload.UploadQueueManager;

public class UploadFileTask extends BaseTransportTask {

    private UploadFileTools tools;
    /**
     * Shared with the upload listener callbacks and the queue manager; the state changes in
     * handleFault and finishUpload synchronize on it.
     */
    LocalItem item;
    /**
     * Counts progress callbacks so that only every sixth one is pushed to the queue.
     */
    protected int updateCounter = 0;

    public UploadFileTask(Context context, LocalItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected Object process(Bundle bundle) {
        item.setState(DataTypes.Transport_State.upload_ready.name());
        UploadQueueManager.updateItemState(context, item);

        tools = new UploadFileTools(new UploadFileTools.OnUploadUpdateListener() {

            @Override
            public void onProgress(long total, long currentCount) {
                updateCounter++;
                // Throttle: on callbacks 1 to 6, only the sixth updates the item and resets the
                // count to 0, so the queue gets one update per six callbacks.
                if (updateCounter >= 6) {
                    item.setState(DataTypes.Transport_State.uploading.name());
                    item.total = total;
                    // currentCount only grows, so a lower value from a later callback cannot move
                    // the shown progress backwards.
                    if (currentCount > item.currentCount)
                        item.currentCount = currentCount;
                    UploadQueueManager.updateItemState(context, item);
                    updateCounter = 0;
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled upload is removed from the queue instead of being marked
                // upload_fault.
                UploadQueueManager.removeItem(item);
            }

            @Override
            public void onError(Exception e) {
                handleFault(e);
            }
        });
        try {
            DataTypes.PreUploadResponse response = NetworkManager.getOrCreateInstance(context).presignUpload(item.getParent_folder_id(), item.getTarget_file_id(),
                    new ExceptionHandleCallBack() {

                        @Override
                        public boolean handleException(NetworkException error) {
                            return false;
                        }
                    });
            // No response or an empty upload_url counts as a fault with no exception, so
            // handleUploadException is not called.
            if (response == null || TextUtils.isEmpty(response.upload_url)) {
                handleFault(null);
                return "result_exception";
            }
            // Example: upload_url U and parent folder 7 give U?folder_id=7; the item's name is
            // sent as the file name, with "file" as the mediaType argument.
            String json = tools.uploadWithName(response.upload_url + "?folder_id=" + item.getParent_folder_id(), item.getName(),
                    item.getPath(), "file");

            if (json != null) {
                JSONItem jsonItem = JSON.fromJson(json, JSONItem.class);
                AppDebug.logInfo("UploadFileTask", "===================>>>>>>>>>>>>>>> UPLOAD TASK JSON " + json);
                // The parent folder is taken from the item, not from the reply, before the reply
                // is converted to a file record.
                jsonItem.parent_folder_id = item.getParent_folder_id();
                item.setFileitem(jsonItem.convertToFile());
                item.getFileItem().setNewInsert(true);
                FileFolderService.getInstance(context).updateItemName(item.getFileItem());
                finishUpload();
                return "result_ok";
            }
            // A null reply after a cancel is not treated as a fault, so the item is not marked
            // upload_fault.
            if (isCancelled()) {
                return "result_exception";
            }
            handleFault(null);
        } catch (Exception e1) {
            handleFault(e1);

        }
        return "result_exception";
    }

    /**
     * tools is set only inside process, so calling this before process has run only sets the
     * cancelled flag.
     */
    public void cancel() {
        setCancelled(true);
        if (tools != null)
            tools.cancel();
    }

    /**
     * Synchronized on both the task and the item. Marks the item upload_fault and pushes that to
     * the queue; only a non-null exception goes on to handleUploadException.
     */
    protected synchronized void handleFault(Exception e) {
        AppDebug.logError("UploadFileTask", "==============================>>>>>>>> update item onUploadFault index " + item.getIndex());
        synchronized (item) {
            item.setState(DataTypes.Transport_State.upload_fault.name());
            UploadQueueManager.updateItemState(context, item);
            if (e != null)
                UploadQueueManager.handleUploadException(context, item, e);
        }
    }

    private void finishUpload() {
        synchronized (item) {
            item.setState(DataTypes.Transport_State.upload_success.name());
            // The item is stored in the transmission list before the queue is told of the success.
            TransmissionListService.getInstance(context).insertSafely(item);
            UploadQueueManager.updateItemState(context, item);
            String oldPath = item.getPath();
            // Only a file under the root cache dir is deleted after a successful upload; a path
            // outside it is left in place.
            if (oldPath.startsWith(CybezoFileCache.getRootCacheDir())) {
                // remove cached file.
                SystemHelper.deleteFile(oldPath);
            }
        }
    }

    @Override
    protected void onResult(Object result) {

    }

    public LocalItem getItem() {
        return item;
    }

    @Override
    public void run() {
        // Lowers the current thread to background priority before the inherited run does the work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
