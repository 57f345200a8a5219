/*
 * Single shared entry point for preview loading. For each request it decides whether to refuse it,
 * answer it from offline storage or local caches, or run it as a background task on an executer
 * from TaskBuilder.createExecuter(5). Running tasks sit in tasks under their key, and stopListener
 * removes an entry when its task stops. A repeat request with the same key therefore joins the
 * running task by replacing its listener. The cancel methods walk the map and cancel tasks chosen
 * by key prefix or by file version key.
 */
package com.cybezo.fileload;

import android.content.Context;
import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.fileload.listener.OnPreviewTaskStopped;
import com.cybezo.fileload.task.BasePreviewLoadTask;
import com.cybezo.fileload.task.FilePreviewLoadTask;
import com.cybezo.fileload.task.MediaPreviewLoadTask;
import com.cybezo.fileload.task.ThumbFilePreviewLoadTask;
import com.cybezo.fileload.task.WebPreviewLoadTask;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.taskpoll.TaskExecuter;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewFileLoadManager {
    public final static String logTag = PreviewFileLoadManager.class.getSimpleName();

    private static PreviewFileLoadManager instance;
    private Context context;
    /**
     * New entries are keyed by the task's getTaskKey(), while lookups use request.toKey(), so a
     * repeat request joins a task only when the two strings match.
     */
    public ConcurrentHashMap<String, BasePreviewLoadTask> tasks = new ConcurrentHashMap<>();
    private TaskExecuter taskExecuter;

    /**
     * The first call builds the instance and keeps only the application context; later calls
     * ignore their context argument.
     */
    public static PreviewFileLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreviewFileLoadManager();
            instance.context = context.getApplicationContext();
            instance.taskExecuter = TaskBuilder.createExecuter(5);
        }
        return instance;
    }

    private OnPreviewTaskStopped stopListener = new OnPreviewTaskStopped() {
        @Override
        public void onTaskStopped(String loadTaskKey) {
            AppDebug.logDebug(logTag, "===================>>>>>> stopped request " + loadTaskKey);
            // Removal lets the next request with this key start a new task instead of joining a
            // finished one.
            tasks.remove(loadTaskKey);
        }
    };

    /**
     * The file name is built with the false flag and looked up only in the thumb cache dir. The
     * method returns the full path, or null when no file exists there.
     */
    public String findCachedFile(long item_id, String fileversionKey, DataTypes.Representation_Kind kind) {
        String fileKey = CybezoFileCache.buildCacheFileName(item_id, fileversionKey, kind, false);
        String fileName = CybezoFileCache.getThumbCacheDir() + File.separator + fileKey;
        if (SystemHelper.isFileExist(fileName)) {
            return fileName;
        }
        return null;
    }

    /**
     * 取消所有缩略图的加载任务
     */
    public void cancelThumbTasks() {
        // The ConcurrentHashMap key set tolerates removals by stopListener during the loop. A task
        // removed after its key was read comes back from get as null, and the instanceof test then
        // skips it.
        for (String loadTaskKey : tasks.keySet()) {
            if (loadTaskKey.startsWith(LoadPreviewRequest.PROFIX_THUMB)) {
                BasePreviewLoadTask task = tasks.get(loadTaskKey);
                if (task instanceof ThumbFilePreviewLoadTask) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * 加载文件预览文件
     */
    public void loadPreview(LoadPreviewRequest request, OnPreviewDownloadUpdateListener listener) {
        // && binds tighter than ||, so each media kind is refused only when its setting is off.
        // The equals calls on constants are null-safe, so a null kind reaches the last test
        // without an exception.
        if (DataTypes.Representation_Kind.video.equals(request.kind) && !SettingProvider.getContact(context).isVideoPreviewEnable()
                || DataTypes.Representation_Kind.audio.equals(request.kind) && !SettingProvider.getContact(context).isAudioPreviewEnable()
                || DataTypes.Representation_Kind.yiqixie.equals(request.kind) && !SettingProvider.getContact(context).isYiQiXieEnable()
                || request.kind == null) {
            // A refused request is answered with a fault pdf representation whose reason is
            // "not_support"; no task is created.
            DataTypes.Representation rep = DataTypes.Representation.newFaultRepresentation(DataTypes.Representation_Kind.pdf.name());
            rep.representation_fail_reason = "not_support";
            listener.onRepresentationReady(request.fileItem.id, rep);
        } else if (OfflineService.getInstance(context).checkCached(request.fileItem.id, request.fileItem.getFile_version_key())) {
            listener.onLocalItemReady(OfflineService.getInstance(context).getItemWithFile(request.fileItem.id));
        } else {
            // getInstance returns this same singleton, so this continues in loadPreviewFile.
            PreviewFileLoadManager.getInstance(context).loadPreviewFile(request, listener);
        }
    }

    public void cancelPreviewTasks(FileItem fileItem) {
        cancelTasks(fileItem.getFile_version_key(), LoadPreviewRequest.PROFIX_PREVIEW);
    }

    /**
     * fileVersionKey must be non-null. Keys for which getFileVersionKeyFormKey returns null are
     * skipped.
     */
    public void cancelTasks(String fileVersionKey, String profix) {
        for (String key : tasks.keySet()) {
            String fileKey = LoadPreviewRequest.getFileVersionKeyFormKey(key, profix);
            if (fileKey != null && fileVersionKey.equals(fileKey)) {
                tasks.get(key).cancel();
            }
        }
    }

    public void cancelAllTasks() {
        for (String loadTaskKey : tasks.keySet()) {
            tasks.get(loadTaskKey).cancel();
        }
    }

    /**
     * Returns true when the listener has been answered or will be answered from a cache. The
     * offline copy in primary storage is tried first, then the file unpacked from the under cache.
     */
    private boolean tryLoadFromCache(final LoadPreviewRequest prequest, final OnPreviewDownloadUpdateListener listener) {
        final long fileId = prequest.getFileId();
        final String fileName = prequest.getFileName();
        final String fileversionKey = prequest.getFileVersionKey();
        final DataTypes.Representation_Kind kind = prequest.kind;

        //从将under解压出来的缓存中查找
        final String havedUnderCacheFile = CybezoFileCache.getCachedFilePath(fileId, fileversionKey, kind);
        //从离线中查找
        String havedOfflineFile = CybezoFileCache.getCachedFilePathInPrimary(fileId, fileversionKey, kind);
        if (havedOfflineFile != null) {
            // For an image_2048 request that already has an image_1024 cached, the offline file is
            // also copied into the image cache dir. A copy failure goes to onPreviewError, and
            // onPreviewReady still follows with the offline path.
            if (prequest.kind.equals(DataTypes.Representation_Kind.image_2048) && CybezoFileCache.getCachedFilePath(fileId, fileversionKey, DataTypes.Representation_Kind.image_1024) != null) {
                String cacheFile = CybezoFileCache.getImageCacheDir() + File.separator + SystemHelper.getFileName(havedOfflineFile);
                try {
                    SystemHelper.copyFile(havedOfflineFile, cacheFile);
                } catch (Exception e) {
                    listener.onPreviewError(fileId, e);
                }
            }
            listener.onPreviewReady(fileId, PreviewParams.fromUriAndName(Uri.fromFile(new File(havedOfflineFile)), fileName));
            // The file is touched only after the listener has been answered.
            CybezoFileCache.touchFile(havedOfflineFile);
        } else if (havedUnderCacheFile != null) {
            //保存under的解压文件到本地文件中
            final String rename = CybezoFileCache.getFileListCacheDir() + File.separator + SystemHelper.getFileName(havedUnderCacheFile);
            if (!SystemHelper.isFileExist(rename)) {
                SystemHelper.createFile(rename);
            }
            try {
                // The copy runs on its own thread, so the method returns true before the listener
                // is called, and the listener's callbacks run on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SystemHelper.copyFile(havedUnderCacheFile, rename);
                            Uri uri = Uri.fromFile(new File(rename));
                            listener.onPreviewReady(fileId, PreviewParams.fromUriAndName(uri, fileName));
                        } catch (Exception e) {
                            listener.onPreviewError(fileId, e);
                        }
                    }
                }).start();
            } catch (Exception e) {
                // This catch covers only a failure to start the thread; copy errors are reported
                // inside run.
                listener.onPreviewError(fileId, e);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: join a running task, thumbnail, cache, yiqixie, video or audio, and
     * everything else. The first match handles the request.
     */
    public void loadPreviewFile(LoadPreviewRequest request, OnPreviewDownloadUpdateListener listener) {
        final String loadTaskKey = request.toKey();
        AppDebug.logDebug(logTag, "===================>>>>>> loadPreviewFile new request " + loadTaskKey);
        if (request == null) return;
        BasePreviewLoadTask loadTask;
        if (request.fileItem == null) {
            return;
        } else if (tasks.containsKey(loadTaskKey)) {
            loadTask = tasks.get(loadTaskKey);
            loadTask.setListener(listener);
        } else if (request.thumbImage && request.kind != null) {
            String localFile = findCachedFile(request.getFileId(), request.getFileVersionKey(), request.kind);
            if (localFile != null) {
                listener.onPreviewReady(request.getFileId(), PreviewParams.fromUriAndName(Uri.fromFile(new File(localFile)), request.getFileName()));
            } else {
                loadTask = new ThumbFilePreviewLoadTask(context, request, stopListener, listener);
                // The task is registered before it is queued, so stopListener cannot remove it
                // before it has been added.
                tasks.put(loadTask.getTaskKey(), loadTask);
                taskExecuter.enqueue(loadTask);
            }
        } else if (!request.isReviewFile && request.loadFormCache && tryLoadFromCache(request, listener)) {
            //do nothing
        } else if (request.kind != null && request.kind.equals(DataTypes.Representation_Kind.yiqixie)) {
            loadTask = new WebPreviewLoadTask(context, request, stopListener, listener);
            tasks.put(loadTask.getTaskKey(), loadTask);
            taskExecuter.enqueue(loadTask);
        } else if (request.kind != null && (request.kind.equals(DataTypes.Representation_Kind.video)
                || request.kind.equals(DataTypes.Representation_Kind.audio))) {
            loadTask = new MediaPreviewLoadTask(context, request, stopListener, listener);
            tasks.put(loadTask.getTaskKey(), loadTask);
            taskExecuter.enqueue(loadTask);
        } else {
            loadTask = new FilePreviewLoadTask(context, request, stopListener, listener);
            tasks.put(loadTask.getTaskKey(), loadTask);
            taskExecuter.enqueue(loadTask);
        }
    }

    public void cancelReviewTasks(FileItem fileItem) {
        cancelTasks(fileItem.getFile_version_key(), LoadPreviewRequest.PROFIX_REVIEW);
    }

    public void cancelOriginTasks(FileItem fileItem) {
        cancelTasks(fileItem.getFile_version_key(), LoadPreviewRequest.PROFIX_ORIGIN);
    }

    public void cancelThumbTasksOf(FileItem fileItem) {
        cancelTasks(fileItem.getFile_version_key(), LoadPreviewRequest.PROFIX_THUMB);
    }

}
