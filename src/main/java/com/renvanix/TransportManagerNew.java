/*
 * Coordinates file uploads and downloads through one shared task executer that runs with a single
 * worker by default. Items are placed in UploadQueueManager or DownloadQueueManager;
 * nextUploadTask and nextDownloadTask take the next waiting item, wrap it in a task and store its
 * new state before the task goes to the executer. Each time the executer asks whether to continue,
 * its listener pulls one more upload and one more download, so both queues drain as tasks finish.
 * Cancel, pause and delete calls cancel any matching running task, drop the first matching queued
 * task, then update the queue manager. getInstance must run first, because task creation and state
 * writes use the context it sets.
 */
package com.renvanix;

import android.content.Context;

import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.sort.ComparatorLocalItemByDate;
import com.cybezo.sort.LocalItemSort;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.taskpoll.TaskExecuter;
import com.cybezo.taskpoll.TaskExecuterFinishListener;
import com.cybezo.utils.AppDebug;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.task.FileOfflineTask;
import com.renvanix.task.UploadFileTask;
import com.renvanix.upload.UploadQueueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TransportManagerNew {

    /**
     * Shared by the instance methods and the static stopTasks, clearTasks and destroy, which reach
     * it through the singleton.
     */
    TaskExecuter taskExecuter;

    /**
     * Cleared by destroy, so the next getInstance builds a fresh executer.
     */
    private static TransportManagerNew instance;
    /**
     * Application context, set by getInstance only after the constructor returns; the listener
     * reads it later, when it builds tasks.
     */
    private Context context;

    /**
     * count is the executer's worker count; getInstance passes 1, so at most one task runs at a
     * time.
     */
    private TransportManagerNew(int count) {
        taskExecuter = TaskBuilder.createExecuter(count);
        taskExecuter.setFinishListener(new TaskExecuterFinishListener() {
            @Override
            public boolean shouldContinue() {
                AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "=====================>>>>>>>>>>>>>> requestTask ");
                boolean can = false;
                // An upload and a download are both requested on every call, so one call can add
                // up to two tasks; it returns false only when neither queue has a waiting item.
                UploadFileTask upTask = nextUploadTask();
                if (upTask != null) {
                    taskExecuter.enqueue(upTask);
                    can = true;
                }
                FileOfflineTask dwTask = nextDownloadTask();
                if (dwTask != null) {
                    taskExecuter.enqueue(dwTask);
                    can = true;
                }
                return can;
            }

            @Override
            public boolean onFinished() {
                return false;
            }
        });
    }

    /**
     * Static and independent of the singleton, so it can be called before getInstance.
     */
    public static int getTotalQueueCount() {
        return UploadQueueManager.countActive() + DownloadQueueManager.countActive();
    }

    /**
     * Synchronized so that concurrent first calls build only one executer; on later calls the
     * context argument is ignored.
     */
    public static synchronized TransportManagerNew getInstance(Context context) {
        if (null == instance) {
            instance = new TransportManagerNew(1);
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Queued items come first, with duplicates skipped by equals; stored items follow, in date
     * order.
     */
    public static List<LocalItem> getUploadList(Context context) {
        List<LocalItem> ret = new ArrayList<>();
        List<LocalItem> queue = UploadQueueManager.getUploadQueue();
        for (LocalItem localItem : queue) {
            if (!ret.contains(localItem)) {
                ret.add(localItem);
            }
        }

        List<LocalItem> list = TransmissionListService.getInstance(context).getUploadList();
        Collections.sort(list, new ComparatorLocalItemByDate());
        ret.addAll(list);

        // Collections.sort is stable, so items that the default comparator ranks equal keep the
        // order built above: queued first, then stored by date.
        Collections.sort(ret, LocalItemSort.createDefault().comparator());
        return ret;
    }

    public static List<LocalItem> getDownloadList(Context context) {
        List<LocalItem> ret = new ArrayList<>();
        List<LocalItem> queue = DownloadQueueManager.getQueue();
        for (LocalItem localItem : queue) {
            if (!ret.contains(localItem)) {
                // Inserting at the front reverses the queue order; for example, queue A, B, C
                // becomes C, B, A before the stored items are appended.
                ret.add(0, localItem);
            }
        }
        List<LocalItem> list = TransmissionListService.getInstance(context).getDownloadList();
        Collections.sort(list, new ComparatorLocalItemByDate());
        // A finished item is both queued and stored: it is listed once, as queued.
        list.removeAll(ret);
        ret.addAll(list);

        Collections.sort(ret, LocalItemSort.createDefault().comparator());
        return ret;
    }

    /**
     * Besides stopping the executer, this drops the singleton and empties both queue managers, so
     * any later getInstance starts with nothing queued.
     */
    public static void destroy() {
        if (null != instance && null != instance.taskExecuter) {
            instance.taskExecuter.destroy();
        }
        instance = null;
        UploadQueueManager.reset();
        DownloadQueueManager.clearAll();
        System.gc();
    }

    /**
     * Unlike destroy, this keeps the singleton, its destroyed executer and both queue managers.
     */
    public static void stopTasks(Context context) {
        if (null != instance && null != instance.taskExecuter) {
            instance.taskExecuter.destroy();
        }
    }

    /**
     * Drops the tasks still waiting in the executer's queue, after a fatal upload error; a
     * running task is left to stopTasks.
     */
    public static void clearTasks(Context context) {
        if (null != instance && null != instance.taskExecuter) {
            instance.taskExecuter.getTaskQueue().clear();
        }
    }

    /**
     * Returns null when no upload is waiting. When a task is created, the item's state is written
     * through the manager right away, so lists read from it show the change.
     */
    final UploadFileTask nextUploadTask() {
        UploadFileTask task = null;
        LocalItem item = UploadQueueManager.takeNextWaiting();
        if (null != item) {
            task = new UploadFileTask(context, item);
            UploadQueueManager.updateItemState(context, item);
        }
        return task;
    }

    /**
     * Same flow as nextUploadTask, for downloads; returns null when no download is waiting.
     */
    final FileOfflineTask nextDownloadTask() {
        FileOfflineTask task = null;
        LocalItem item = DownloadQueueManager.takeNextWaiting();
        if (item != null) {
            task = new FileOfflineTask(context, item);
            DownloadQueueManager.updateItem(context, item);
        }
        return task;
    }

    /**
     * The task queued here is for whichever item takeNextWaiting returns, which need not be the
     * item just added if others were already waiting.
     */
    public synchronized LocalItem addDownloadTask(FileItem fileItem) {
        LocalItem item = new LocalItem(fileItem);
        DownloadQueueManager.enqueueItem(context, item);
        taskExecuter.enqueue(nextDownloadTask());
        return item;
    }

    /**
     * Pauses rather than removes: every running download with this index is cancelled, the first
     * queued one is dropped, and the stored item is marked download_paused.
     */
    public synchronized void cancelDownload(long index) {

        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        if (list != null && list.size() > 0) {
            for (BaseProcessable processable : list) {
                if (processable instanceof FileOfflineTask) {
                    AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> processable " + processable.getId());
                    if (((FileOfflineTask) processable).getItem().getIndex() == index) {
                        AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> removeDownloadTask " + index);
                        ((FileOfflineTask) processable).cancel();
                    }
                }
            }
        }

        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof FileOfflineTask) {
                if (((FileOfflineTask) processable).getItem().getIndex() == index) {
                    // The queue's iterator is weakly consistent, so removing during the loop
                    // throws nothing; the break means only the first queued task with this index
                    // is removed.
                    processables.remove(processable);
                    break;
                }
            }
        }

        LocalItem localItem = DownloadQueueManager.getItemByIndex(index);
        if (null != localItem) {
            // The state is set on the manager's own item object, then persisted by the updateItem
            // call below.
            localItem.setState(Transport_State.download_paused.name());
        }
        DownloadQueueManager.updateItem(context, localItem);
    }

    /**
     * Resets an upload already in the queue to waiting with zero progress and re-queues it.
     * Otherwise it is re-added from its path, name, target file and parent folder.
     */
    public void restartItem(LocalItem item) {
        if (UploadQueueManager.containsItem(item)) {
            item.setState(Transport_State.upload_waitting.name());
            item.currentCount = 0;
            UploadQueueManager.updateItemState(context, item);
            // As in addDownloadTask, the task queued is for the next waiting upload, which may be
            // a different item.
            taskExecuter.enqueue(nextUploadTask());
        } else {
            List<UploadFileBeen> list = new ArrayList<>();
            list.add(new UploadFileBeen(item.getPath(), item.getName(), item.getTarget_file_id()));
            addUploadTasks(list, item.getParent_folder_id());
        }
    }

    /**
     * Matching uses Long.equals against each item's file id, so a null fileId throws as soon as a
     * running or queued download is checked.
     */
    public synchronized void cancelDownloadByFileId(Long fileId) {
        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        if (list != null && list.size() > 0) {
            for (BaseProcessable processable : list) {
                if (processable instanceof FileOfflineTask) {
                    AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> processable " + processable.getId());
                    if (fileId.equals(((FileOfflineTask) processable).getItem().getFile_id())) {
                        AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> removeDownloadTask " + fileId);
                        ((FileOfflineTask) processable).cancel();
                    }
                }
            }
        }

        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof FileOfflineTask) {
                if (fileId.equals(((FileOfflineTask) processable).getItem().getFile_id())) {
                    processables.remove(processable);
                    break;
                }
            }
        }
        // Refresh runs while the manager still holds the item; removeByFileId then drops it, so
        // unlike cancelDownload no paused entry remains.
        DownloadQueueManager.refreshItemByFileId(context, fileId);
        DownloadQueueManager.removeByFileId(fileId);
    }

    /**
     * The path is wrapped as a single UploadFileBeen; folderId becomes the new item's parent
     * folder.
     */
    public synchronized void addUploadTask(String path, long folderId) {
        List<UploadFileBeen> list = new ArrayList<>();
        list.add(new UploadFileBeen(path));
        addUploadTasks(list, folderId);
    }

    public void addUploadTasks(List<UploadFileBeen> list, long folderId) {
        // The lock is the caller's list object, so only callers passing that same list are
        // serialized here.
        synchronized (list) {
            ArrayList<LocalItem> localItemList = new ArrayList<>();
            for (UploadFileBeen uploadFileBeen : list) {
                LocalItem localItem = new LocalItem(uploadFileBeen.getPath(),
                        folderId, uploadFileBeen.getTarget_file_id(), uploadFileBeen.getName());
                localItem.setState(Transport_State.upload_waitting.name());
                localItemList.add(localItem);
            }
            // An empty list adds nothing and queues no task. Otherwise only one task is queued,
            // however many items were added; shouldContinue pulls the rest as tasks finish.
            if (localItemList.size() > 0) {
                UploadQueueManager.enqueueItems(context, localItemList);
                taskExecuter.enqueue(nextUploadTask());
            }
        }
    }

    /**
     * Works on a snapshot taken once, so deletions during the loop do not shift the items still to
     * be visited.
     */
    public void deleteAllDownloads() {
        List<LocalItem> items = getDownloadList(context);
        for (int i = 0; i < items.size(); i++) {
            deleteDownloadByIndex(items.get(i).getIndex());
        }
    }

    /**
     * Same matching as cancelDownload, but it ends by refreshing and then removing the item
     * instead of marking it paused.
     */
    public synchronized void deleteDownload(long index) {
        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        if (list != null && list.size() > 0) {
            for (BaseProcessable processable : list) {
                if (processable instanceof FileOfflineTask) {
                    AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> processable " + processable.getId());
                    if (((FileOfflineTask) processable).getItem().getIndex() == index) {
                        AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> removeDownloadTask " + index);
                        ((FileOfflineTask) processable).cancel();
                    }
                }
            }
        }

        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof FileOfflineTask) {
                if (((FileOfflineTask) processable).getItem().getIndex() == index) {
                    processables.remove(processable);
                    break;
                }
            }
        }

        DownloadQueueManager.refreshItemByIndex(context, index);
        DownloadQueueManager.removeByIndex(index);
    }

    /**
     * A queued item is set back to waiting and stored; an item the manager no longer holds is
     * re-added from its FileItem as a new LocalItem.
     */
    public void startDownload(LocalItem item) {
        if (DownloadQueueManager.containsItem(item)) {
            item.setState(Transport_State.download_waitting.name());
            DownloadQueueManager.updateItem(context, item);
            taskExecuter.enqueue(nextDownloadTask());
        } else {
            addDownloadTask(item.getFileItem());
        }
    }

    /**
     * Same as deleteDownload, but the boxed index is compared with equals, so a null index throws
     * as soon as a task is checked.
     */
    public synchronized void deleteDownloadByIndex(Long index) {
        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        if (list != null && list.size() > 0) {
            for (BaseProcessable processable : list) {
                if (processable instanceof FileOfflineTask) {
                    AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> processable " + processable.getId());
                    if (index.equals(((FileOfflineTask) processable).getItem().getIndex())) {
                        AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> removeDownloadTask " + index);
                        ((FileOfflineTask) processable).cancel();
                    }
                }
            }
        }

        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof FileOfflineTask) {
                if (index.equals(((FileOfflineTask) processable).getItem().getIndex())) {
                    processables.remove(processable);
                    break;
                }
            }
        }
        DownloadQueueManager.refreshItemByIndex(context, index);
        DownloadQueueManager.removeByIndex(index);
    }

    /**
     * Each entry of a one-time snapshot is cancelled; the per-item result is not used.
     */
    public void cancelAllUploads() {
        List<LocalItem> items = getUploadList(context);
        for (int i = 0; i < items.size(); i++) {
            cancelUploadByIndex(items.get(i).getIndex());
        }
    }

    /**
     * The item is looked up before any task is touched, then marked upload_paused and stored once
     * running and queued tasks are dealt with.
     */
    public synchronized void pauseUpload(long index) {
        LocalItem upItem = UploadQueueManager.findItemByIndex(index);

        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        if (list != null && list.size() > 0) {
            for (BaseProcessable processable : list) {
                if (processable instanceof UploadFileTask) {
                    AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> processable " + processable.getId());
                    if (((UploadFileTask) processable).getItem().getIndex() == index) {
                        AppDebug.logDebug(TransportManagerNew.class.getSimpleName(), "===================================>>>>>>>> removeDownloadTask " + index);
                        ((UploadFileTask) processable).cancel();
                    }
                }
            }
        }

        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof UploadFileTask) {
                if (((UploadFileTask) processable).getItem().getIndex() == index) {
                    processables.remove(processable);
                    break;
                }
            }
        }

        if (null != upItem) {
            upItem.setState(Transport_State.upload_paused.name());
        }
        UploadQueueManager.updateItemState(context, upItem);
    }

    /**
     * Returns true if a running task was cancelled, a queued task was removed, or the manager
     * still held a waiting item that had no task yet.
     */
    public boolean cancelUploadByIndex(long index) {
        boolean isCancel = false;
        List<BaseProcessable> list = taskExecuter.getRunningTasks();
        for (BaseProcessable processable : list) {
            if (processable instanceof UploadFileTask) {
                if (index == (((UploadFileTask) processable).getItem().getIndex())) {
                    ((UploadFileTask) processable).cancel();
                    isCancel = true;
                }
            }
        }

        // 需要重新拿
        LinkedBlockingQueue<BaseProcessable> processables = taskExecuter.getTaskQueue();
        for (BaseProcessable processable : processables) {
            if (processable instanceof UploadFileTask) {
                if (((UploadFileTask) processable).getItem().getIndex() == index) {
                    processables.remove(processable);
                    // A queued task's item is also removed from the manager; a running task that
                    // was cancelled above leaves its item in place.
                    UploadQueueManager.removeItem(((UploadFileTask) processable).getItem());
                    isCancel = true;
                    break;
                }
            }
        }

        // This covers items added in a batch that never became tasks; for example, of three items
        // added together only one gets a task at first, and the other two are reached only here.
        if (!isCancel) {
            isCancel = UploadQueueManager.removeItemById(index);
        }
        return isCancel;
    }

}
