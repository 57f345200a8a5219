/*
 * Keeps one process-wide, static list of LocalItem downloads and turns each item's state string
 * into a broadcast through DownloadProgressListener. Tasks enqueue items, take the oldest waiting
 * one with takeNextWaiting, and report each state change through updateItem or dispatchItemState,
 * which also store the passed instance in the list. Two listener lists are told when items are
 * added and when an item is removed or finishes successfully. Enqueue, update, dispatch, remove
 * and the is/count queries other than countPending are synchronized on the class; lookups,
 * takeNextWaiting, clearAll and the listener methods are not.
 */
package com.renvanix.download;

import android.content.Context;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.LocalItem;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;

public class DownloadQueueManager {
    /**
     * Listeners told of each enqueue batch; the list is static, so a registration lasts until it
     * is removed or clearAll runs.
     */
    private static ArrayList<OnQueueAddedListener> addedListeners = new ArrayList<OnQueueAddedListener>();
    /**
     * Listeners told when an item is removed or reaches download_success.
     */
    private static ArrayList<OnQueueItemRemovedListener> removedListeners = new ArrayList<OnQueueItemRemovedListener>();
    /**
     * The newest items sit at index 0 and takeNextWaiting scans from the end, so waiting items are
     * started oldest first. Membership and position use LocalItem.equals.
     */
    private static ArrayList<LocalItem> queue = new ArrayList<LocalItem>();

    /**
     * add new downloading item creating event
     */
    public static synchronized void enqueueItem(Context context, LocalItem item) {
        // Wraps the single item so it gets the same duplicate handling and a single onItemsAdded
        // call, as a batch does.
        ArrayList<LocalItem> array = new ArrayList<LocalItem>();
        array.add(item);
        enqueueItems(context, array);
    }

    /**
     * Looks the item up by its index value rather than its list position and, if found, broadcasts
     * it with ACTION_CANCEL; an unknown index does nothing.
     */
    public static synchronized void refreshItemByIndex(Context context, long index) {
        LocalItem item = getItemByIndex(index);
        if (item != null)
            DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_CANCEL, item);
    }

    /**
     * Same as refreshItemByIndex, but the first item with a matching file id is used.
     */
    public static synchronized void refreshItemByFileId(Context context, long file_id) {
        LocalItem item = getItemByFileId(file_id);
        if (item != null)
            DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_CANCEL, item);
    }

    /**
     * add new downloading item creating event
     */
    public static synchronized void enqueueItems(Context context, ArrayList<LocalItem> items) {
        // New items go to the front of the queue, so the list runs newest to oldest.
        for (LocalItem item : items) {
            if (!queue.contains(item)) {
                queue.add(0, item);
            } else {
                // The stored copy is found by file id and may be a different instance from the one
                // passed in.
                LocalItem fileItem = getItemByFileId(item.getFile_id());
                // Only a download_fault item is reset to waiting with zero progress; other
                // duplicates are ignored.
                if (fileItem != null && DataTypes.Transport_State.download_fault.name().equals(fileItem.getState()) && queue.indexOf(item) >= 0) {
                    fileItem.setState(DataTypes.Transport_State.download_waitting.name());
                    fileItem.currentCount = 0L;
                    // Re-dispatching in download_waitting only replaces the queued entry;
                    // dispatchItemState sends no broadcast for that state.
                    updateItem(context, fileItem);
                }
            }
        }
        // Listeners get the whole input list, including items that were already queued and left
        // unchanged.
        notifyItemsAdded(items);
    }

    /**
     * broadcast item updates
     */
    public static synchronized void updateItem(Context context, LocalItem item) {
        dispatchItemState(context, item, false);
    }

    public static void logItemError(Context context, LocalItem item, Exception ex) {
        AppDebug.logDebug(DownloadQueueManager.class.getSimpleName(), " =========================>>>>>>>>　exception " + ex.toString());
    }

    /**
     * Replaces the equal queued entry with the passed instance, then sends one broadcast chosen by
     * the state string: download_ready gives ACTION_START, downloading ACTION_UPDATE,
     * download_fault ACTION_FAULT, download_paused ACTION_PAUSED, download_success ACTION_SUCCESS
     * and generated ACTION_GENERATED. Other states, such as download_waitting or generating, send
     * nothing. A null item is ignored, and an item that is not in the queue is still broadcast but
     * is not added.
     */
    public static synchronized void dispatchItemState(Context context, LocalItem item, boolean hasCached) {
        if (item != null) {
            int i = queue.indexOf(item);
            if (i >= 0) {
                queue.set(i, item);
            }
            if (DataTypes.Transport_State.download_ready.name().equals(item.getState())) {
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_START, item);
            } else if (DataTypes.Transport_State.downloading.name().equals(item.getState())) {
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_UPDATE, item);
            } else if (DataTypes.Transport_State.download_fault.name().equals(item.getState())) {
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_FAULT, item);
            } else if (DataTypes.Transport_State.download_paused.name().equals(item.getState())) {
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_PAUSED, item);
            } else if (DataTypes.Transport_State.download_success.name().equals(item.getState())) {
                AppDebug.logDebug(DownloadQueueManager.class.getSimpleName(), "======================================>>>>>>>>>> UPDATE SUCCESS " + item.toString());
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_SUCCESS, item);
                // countPending counts items not in download_success, so the queue is emptied once
                // the last unfinished item succeeds. For example, with three queued items of which
                // two already succeeded, the third succeeding gives 0 and all three are cleared;
                // otherwise succeeded items stay listed.
                if (countPending() == 0)
                    queue.clear();
                // Removal listeners hear of each success, even when the item stays in the list.
                notifyItemRemoved(item);
            } else if (DataTypes.Transport_State.generated.name().equals(item.getState())) {
                DownloadProgressListener.sendStateBroadcast(context, DownloadProgressListener.ACTION_GENERATED, item);
            }
        }
    }

    /**
     * remove item event
     */
    public static synchronized void removeItem(LocalItem item) {
        // Listeners are notified even when the item was not in the queue; remove drops only the
        // first equal entry.
        queue.remove(item);
        notifyItemRemoved(item);
    }

    /**
     * Does nothing when no item has that file id; only the first match is removed.
     */
    public static synchronized void removeByFileId(long file_id) {
        LocalItem file = getItemByFileId(file_id);
        if (file != null) {
            removeItem(file);
        }
    }

    public static synchronized void removeByIndex(long index) {
        LocalItem file = getItemByIndex(index);
        if (file != null) {
            removeItem(file);
        }
    }

    /**
     * Counts items still moving: all states except success, fault and paused, so waiting, ready,
     * generating and downloading items all count.
     */
    public static synchronized int countActive() {
        int active = 0;
        for (LocalItem item : queue) {
            if (!DataTypes.Transport_State.download_success.name().equals(item.getState())
                    && !DataTypes.Transport_State.download_fault.name().equals(item.getState())
                    && !DataTypes.Transport_State.download_paused.name().equals(item.getState())) {
                active += 1;
            }
        }
        return active;
    }

    /**
     * Unlike countActive, faulted and paused items count here too; only download_success is
     * excluded.
     */
    public static int countPending() {
        int active = 0;
        for (LocalItem item : queue) {
            if (!DataTypes.Transport_State.download_success.name().equals(item.getState())) {
                active += 1;
            }
        }
        return active;
    }

    /**
     * Paused and waiting items count as in progress; only success, fault or absence from the queue
     * give false.
     */
    public static synchronized boolean isInProgress(long file_id) {
        LocalItem item = getItemByFileId(file_id);
        return item != null
                && !DataTypes.Transport_State.download_success.name().equals(item.getState())
                && !DataTypes.Transport_State.download_fault.name().equals(item.getState());
    }

    public static synchronized boolean isFaulted(long file_id) {
        LocalItem item = getItemByFileId(file_id);
        return item != null && DataTypes.Transport_State.download_fault.name().equals(item.getState());
    }

    public static boolean containsItem(LocalItem item) {
        return queue.contains(item);
    }

    /**
     * True while the item is generating, generated or downloading; FileOfflineTask polls this to
     * wait for another task that handles the same file.
     */
    public static synchronized boolean isDownloading(long file_id) {
        LocalItem item = getItemByFileId(file_id);
        return item != null
                && (DataTypes.Transport_State.downloading.name().equals(item.getState())
                || DataTypes.Transport_State.generated.name().equals(item.getState())
                || DataTypes.Transport_State.generating.name().equals(item.getState()));
    }

    public static synchronized boolean isWaiting(long file_id) {
        LocalItem item = getItemByFileId(file_id);
        return item != null && DataTypes.Transport_State.download_waitting.name().equals(item.getState());
    }

    /**
     * Linear scan that returns the first item whose file id equals the argument, or null for an
     * empty queue or no match.
     */
    public static LocalItem getItemByFileId(long file_id) {
        if (queue != null && queue.size() > 0)
            for (LocalItem item : queue) {
                if (item.getFile_id().equals(file_id)) {
                    return item;
                }
            }
        return null;
    }

    /**
     * Matches on the item's index value, not its position in the list; returns null when none
     * match.
     */
    public static LocalItem getItemByIndex(long index) {
        if (queue != null && queue.size() > 0)
            for (LocalItem item : queue) {
                if (item.getIndex().equals(index)) {
                    return item;
                }
            }
        return null;
    }

    /**
     * Scans from the end, where the oldest entries sit, and marks the first waiting item
     * download_ready before returning it, so the next call will not return it again. No broadcast
     * is sent for that change, and null is returned when nothing is waiting.
     */
    public static LocalItem takeNextWaiting() {
        LocalItem item = null;
        for (int i = queue.size() - 1; i >= 0; i--) {
            item = queue.get(i);
            if (DataTypes.Transport_State.download_waitting.name().equals(item.getState())) {
                item.setState(DataTypes.Transport_State.download_ready.name());
                return item;
            }
        }
        return null;
    }

    /**
     * clear the queue and remove all listeners
     */
    public static void clearAll() {
        // Listeners are dropped as well, so components must register again after this.
        queue.clear();
        removedListeners.clear();
        addedListeners.clear();
    }

    public static ArrayList<LocalItem> getQueue() {
        // Returns the live list, not a copy, so a caller that changes it bypasses the class lock
        // and the listeners.
        return queue;
    }

    public static void addQueueItemRemovedListener(OnQueueItemRemovedListener listener) {
        // Registering the same listener twice is ignored, so it is called at most once per event.
        if (!removedListeners.contains(listener))
            removedListeners.add(listener);
    }

    public static void removeQueueItemRemovedListener(OnQueueItemRemovedListener listener) {
        if (removedListeners.contains(listener))
            removedListeners.remove(listener);
    }

    public static void addQueueAddedListener(OnQueueAddedListener listener) {
        if (!addedListeners.contains(listener))
            addedListeners.add(listener);
    }

    public static void removeQueueAddedListener(OnQueueAddedListener listener) {
        if (addedListeners.contains(listener))
            addedListeners.remove(listener);
    }

    public static void notifyItemRemoved(LocalItem item) {
        // Runs each listener on the caller's thread, in registration order.
        for (OnQueueItemRemovedListener listener : removedListeners) {
            listener.onItemRemoved(item);
        }
    }

    public static void notifyItemsAdded(ArrayList<LocalItem> items) {
        for (OnQueueAddedListener listener : addedListeners) {
            listener.onItemsAdded(items);
        }
    }

    public interface OnQueueAddedListener {
        void onItemsAdded(ArrayList<LocalItem> item);
    }

    public interface OnQueueItemRemovedListener {
        void onItemRemoved(LocalItem item);
    }
}
