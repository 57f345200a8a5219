/*
 * Holds one process-wide upload queue of LocalItem entries, each tracking progress as a
 * Transport_State name string, and turns state changes into broadcasts. Callers add items with
 * enqueueItems, workers claim them with takeNextWaiting, and state changes are pushed through
 * updateItemState. That method broadcasts the matching upload action, removes succeeded items and
 * raises one summary fault when nothing is left running. The queue and error flag are static and
 * guarded by the class monitor in most methods, and registered listeners hear of additions and
 * removals.
 */
package com.renvanix.upload;

import android.content.Context;
import android.content.Intent;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.AppDebug;
import com.renvanix.TransportManagerNew;

import java.util.ArrayList;

public class UploadQueueManager {
    /**
     * Registration skips duplicates, so each listener instance appears at most once in either
     * list.
     */
    private static ArrayList<OnQueueAddedListener> addedListeners = new ArrayList<OnQueueAddedListener>();
    private static ArrayList<OnQueueItemRemovedListener> removedListeners = new ArrayList<OnQueueItemRemovedListener>();
    private static ArrayList<LocalItem> uploadQueue = new ArrayList<LocalItem>();
    /**
     * Set once the summary fault has been raised so it is raised only once; cleared when a new
     * item enters the queue or the queue is cleared.
     */
    private static boolean errorReported;

    /**
     * Returns the first waiting item in queue order and moves it to upload_ready while holding the
     * class lock, so two callers can never claim the same item; returns null when none is waiting,
     * and the state change is not broadcast here.
     */
    public static synchronized LocalItem takeNextWaiting() {
        for (int i = 0; i < uploadQueue.size(); i++) {
            LocalItem item = uploadQueue.get(i);
            if (DataTypes.Transport_State.upload_waitting.name().equals(item.getState())) {
                item.setState(DataTypes.Transport_State.upload_ready.name());
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search comparing getIndex with equals; returns null when nothing matches, and a null
     * itemIndex matches nothing.
     */
    public static LocalItem findItemByIndex(Long itemIndex) {
        if (uploadQueue != null && uploadQueue.size() > 0) {
            for (LocalItem item : uploadQueue) {
                if (item.getIndex().equals(itemIndex)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no item's parent_folder_id equals FolderId, and
     * writes every queued item to the debug log on the way.
     */
    public static synchronized ArrayList<LocalItem> getItemsInFolder(long FolderId) {
        ArrayList<LocalItem> tasks = new ArrayList<LocalItem>();
        for (LocalItem item : uploadQueue) {
            AppDebug.logDebug("UploadQueueManager", "=====================>>>>>>>>>> item " + item.toString());
            if (item.getFileItem().parent_folder_id == FolderId) {
                tasks.add(item);
            }
        }
        if (tasks.size() > 0) {
            return tasks;
        }
        return null;
    }

    /**
     * Because no item is set to upload_success here, updateItemState never removes anything during
     * this loop, so iterating the queue directly stays valid.
     */
    public static synchronized void markAllFaulted(Context context) {
        for (LocalItem item : uploadQueue) {
            if (!DataTypes.Transport_State.upload_success.name().equals(item.getState())) {
                item.setState(DataTypes.Transport_State.upload_fault.name());
                UploadQueueManager.updateItemState(context, item);
            }
        }
    }

    /**
     * Items not found in the queue are ignored, so no broadcast is sent for them; otherwise the
     * entry is replaced by the given instance and one broadcast matching its state is sent, with
     * states other than these five sending nothing.
     */
    public static void updateItemState(Context context, LocalItem item) {
        if (item == null)
            return;

        synchronized (UploadQueueManager.class) {
            int index = uploadQueue.indexOf(item);
            if (index >= 0) {
                synchronized (uploadQueue) {
                    uploadQueue.set(index, item);
                }
                if (DataTypes.Transport_State.upload_waitting.name().equals(item.getState())
                        || DataTypes.Transport_State.upload_ready.name().equals(item.getState())) {
                    UploadProgressListener.broadcastUploadEvent(context,
                            UploadProgressListener.ACTION_UPLOAD_START, item);
                } else if (DataTypes.Transport_State.uploading.name().equals(item.getState())) {
                    UploadProgressListener.broadcastUploadEvent(context,
                            UploadProgressListener.ACTION_UPLOAD_UPDATE, item);
                } else if (DataTypes.Transport_State.upload_fault.name().equals(item.getState())) {
                    UploadProgressListener.broadcastUploadEvent(context,
                            UploadProgressListener.ACTION_UPLOAD_FAULT, item);
                    // After the per-item fault broadcast, this may add one summary fault when no
                    // queued item is still running.
                    reportFaultIfNeeded(context, item);
                } else if (DataTypes.Transport_State.upload_paused.name().equals(item.getState())) {
                    UploadProgressListener.broadcastUploadEvent(context,
                            UploadProgressListener.ACTION_UPLOAD_PAUSED, item);
                } else if (DataTypes.Transport_State.upload_success.name().equals(item.getState())) {//upload finished, remove the item
                    // Listeners see the item before it leaves the queue, while the success
                    // broadcast goes out only after removal and any clearing.
                    UploadQueueManager.notifyItemRemoved(item);
                    uploadQueue.remove(item);
                    // When no remaining item is unfinished, or none remain, the queue is emptied
                    // and errorReported reset, ready for a fresh batch.
                    if (countActive() == 0 && countUnfinished() == 0)
                        clearQueue();

                    UploadProgressListener.broadcastUploadEvent(context,
                            UploadProgressListener.ACTION_UPLOAD_SUCCESS, item);
                }
            }
        }
    }

    //host, space, access and not-found errors stop all transfers; others are broadcast for the item
    public static synchronized void handleUploadException(Context context, LocalItem item, Exception e) {
        // These four NetworkException types stop and clear all tasks and then fault every
        // unfinished item. Any other exception, including the upload_file_has_error raised by
        // reportFaultIfNeeded, only gets a broadcast for the item, so markAllFaulted cannot
        // re-enter itself through that path; with a null item nothing happens.
        if ((e instanceof NetworkException && ((NetworkException) e).getExceptionType() == NetworkException.NetExcep.exception_know_host
        || (e instanceof NetworkException && ((NetworkException) e).getExceptionType() == NetworkException.NetExcep.exceed_user_space_limit))
        || (e instanceof NetworkException && ((NetworkException) e).getExceptionType() == NetworkException.NetExcep.resource_access_denied)
        || (e instanceof NetworkException && ((NetworkException) e).getExceptionType() == NetworkException.NetExcep.resource_not_found)) {
            TransportManagerNew.stopTasks(context);
            TransportManagerNew.clearTasks(context);
            markAllFaulted(context);
        } else if (item != null) {
            // Receivers match the package name plus ".upload.exception" and read the item under
            // "LocalContentItem" and the exception under "exception".
            Intent intent = new Intent(context.getPackageName() + ".upload.exception");
            intent.putExtra("LocalContentItem", item);
            intent.putExtra("exception", e);
            context.sendBroadcast(intent);
            AppDebug.logDebug("UploadQueueManager", " ===============================================>>>>>>>>>>>>> " + e.toString());
        }
    }

    /**
     * New items are appended, queued items are retried only if their queued copy is faulted, and
     * queued items in any other state are left untouched.
     */
    public static synchronized void enqueueItems(Context context, ArrayList<LocalItem> items) {
        for (LocalItem item : items) {
            if (!uploadQueue.contains(item)) {
                uploadQueue.add(item);
                // A newly added item re-arms the summary fault, so a later failure of the batch is
                // reported again.
                errorReported = false;
            } else {
                //retry the failed upload
                LocalItem queuedItem = findItemByIndex(item.getIndex());
                if (queuedItem != null &&
                        DataTypes.Transport_State.upload_fault.name().equals(queuedItem.getState())) {
                    int index = uploadQueue.indexOf(item);
                    if (index >= 0) {
                        // The queued instance is kept and refreshed from the incoming one: its
                        // path and parent folder are copied and its progress is reset to zero, and
                        // updateItemState then broadcasts ACTION_UPLOAD_START because the state is
                        // upload_waitting.
                        queuedItem.setState(DataTypes.Transport_State.upload_waitting.name());
                        queuedItem.setPath(item.getPath());
                        queuedItem.setParent_folder_id(item.getParent_folder_id());
                        queuedItem.currentCount = 0L;
                        UploadQueueManager.updateItemState(context, queuedItem);
                    }

                }
            }
        }
        // Listeners receive the whole passed list, including items that were already queued.
        notifyQueueAdded(items);
    }

    public static void notifyItemRemoved(LocalItem item) {
        for (int i = 0; i < removedListeners.size(); i++)
            try {
                removedListeners.get(i).onQueueItemRemoved(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    public static void addQueueAddedListener(OnQueueAddedListener listener) {
        if (addedListeners.contains(listener))
            return;
        addedListeners.add(listener);
    }

    public static void addQueueItemRemovedListener(OnQueueItemRemovedListener listener) {
        if (removedListeners.contains(listener))
            return;
        removedListeners.add(listener);
    }

    public static void notifyQueueAdded(ArrayList<LocalItem> items) {
        // Runs from the last-registered listener to the first, without catching, so a throwing
        // listener stops the ones after it.
        for (int i = addedListeners.size() - 1; i >= 0; i--)
            addedListeners.get(i).onQueueAdded(items);
    }

    /**
     * Returns the live list itself, so changes made through it bypass the class lock and the
     * listeners.
     */
    public static ArrayList<LocalItem> getUploadQueue() {
        return uploadQueue;
    }

    public static void removeQueueAddedListener(OnQueueAddedListener listener) {
        if (addedListeners.contains(listener))
            addedListeners.remove(listener);
    }

    public static void removeQueueItemRemovedListener(OnQueueItemRemovedListener listener) {
        if (removedListeners.contains(listener))
            removedListeners.remove(listener);
    }

    /**
     * Returns false when no item with that index is queued.
     */
    public static synchronized boolean removeItemById(long itemIndex) {
        LocalItem item = findItemByIndex(itemIndex);
        if (item != null)
            return removeItem(item);
        else
            return false;
    }

    /**
     * @return whether error is reported.
     */
    static boolean reportFaultIfNeeded(Context context, LocalItem item) {
        // Example: with two items both faulted, countUnfinished is 2 and countActive is 0, so one
        // fault is raised with the message formatted with 2 and the flag is set, and later calls
        // return false until the flag is cleared. While any item is waiting, ready or uploading,
        // nothing is reported.
        if (countUnfinished() == 0)
            return false;

        if (countActive() == 0) {
            if (!errorReported) {
                NetworkException.ErrorMsg errorMsg = new NetworkException.ErrorMsg(
                        NetworkException.NetExcep.upload_file_has_error);
                UploadQueueManager.handleUploadException(context,
                        item,
                        new NetworkException(NetworkException.NetExcep.upload_file_has_error,
                                String.format(errorMsg.getMessage(),
                                        countUnfinished())));
                errorReported = true;

                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public static boolean containsItem(LocalItem item) {
        return uploadQueue.contains(item);
    }

    /**
     * Every item not in upload_success counts, including faulted and paused ones.
     */
    public synchronized static int countUnfinished() {
        int count = 0;
        for (LocalItem item : uploadQueue) {
            if (!DataTypes.Transport_State.upload_success.name().equals(item.getState())) {
                count++;
            }
        }
        return count;
    }

    public static synchronized boolean removeItem(LocalItem item) {
        boolean result = uploadQueue.remove(item);
        // Listeners are notified even when the item was not in the queue, and the result tells
        // whether a removal happened.
        UploadQueueManager.notifyItemRemoved(item);
        AppDebug.logDebug("UploadQueueManager", "===========>>>>>> remove localitem " + item.getIndex());
        return result;
    }

    /**
     * Counts items that can still make progress: anything not succeeded, faulted or paused, so
     * waiting, ready and uploading items all count.
     */
    public static synchronized int countActive() {
        int count = 0;
        for (LocalItem item : uploadQueue) {
            if (!DataTypes.Transport_State.upload_success.name().equals(item.getState())
                    && !DataTypes.Transport_State.upload_fault.name().equals(item.getState())
                    && !DataTypes.Transport_State.upload_paused.name().equals(item.getState())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Also drops every listener, so listeners must register again afterwards.
     */
    public static synchronized void reset() {
        clearQueue();
        removedListeners.clear();
        addedListeners.clear();
    }

    /**
     * Not synchronized itself; both callers already hold the class lock.
     */
    private static void clearQueue() {
        uploadQueue.clear();
        errorReported = false;
    }

    public interface OnQueueAddedListener {
        void onQueueAdded(ArrayList<LocalItem> list);
    }

    public interface OnQueueItemRemovedListener {
        void onQueueItemRemoved(LocalItem item);
    }
}
