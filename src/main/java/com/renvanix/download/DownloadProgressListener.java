/*
 * Relays download state between senders and in-process listeners through system broadcasts.
 * sendStateBroadcast builds an intent whose extras depend on the action, and onReceive reads those
 * extras back and calls the listener method paired with that action. Listeners live in one static
 * list shared by every receiver instance and held in a plain ArrayList.
 */
package com.renvanix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressListener extends BroadcastReceiver {

    /**
     * Every action is built on ACTION_PREFIX. sendStateBroadcast has no branch for
     * ACTION_GENERATED_FAULT, so asking it to send that action does nothing.
     */
    public static final String ACTION_START = CybezoConfiguration.ACTION_PREFIX + ".download.start";
    public static final String ACTION_GENERATED = CybezoConfiguration.ACTION_PREFIX + ".download.generated";
    public static final String ACTION_GENERATED_FAULT = CybezoConfiguration.ACTION_PREFIX + ".download.generatedfault";
    public static final String ACTION_UPDATE = CybezoConfiguration.ACTION_PREFIX + ".download.update";
    public static final String ACTION_SUCCESS = CybezoConfiguration.ACTION_PREFIX + ".download.success";
    public static final String ACTION_CANCEL = CybezoConfiguration.ACTION_PREFIX + ".download.cancel";
    public static final String ACTION_FAULT = CybezoConfiguration.ACTION_PREFIX + ".download.fault";
    public static final String ACTION_PAUSED = CybezoConfiguration.ACTION_PREFIX + ".download.paused";

    /**
     * A null context returns silently, and an action outside the branches below sends nothing. For
     * every handled action, item must be non-null.
     */
    public static void sendStateBroadcast(Context context, String action, LocalItem item) {
        if (context == null) {
            return;
        }
        // These five actions carry only the item's index and file id.
        if (ACTION_START.equals(action) || ACTION_FAULT.equals(action) || ACTION_CANCEL.equals(action)
                || ACTION_GENERATED.equals(action) || ACTION_PAUSED.equals(action)) {
            Intent broadcastIntent = new Intent(action);
            broadcastIntent.putExtra("index", item.getIndex());
            broadcastIntent.putExtra("id", item.getFile_id());
            context.sendBroadcast(broadcastIntent);
        } else if (ACTION_SUCCESS.equals(action)) {
            Intent broadcastIntent = new Intent(action);
            broadcastIntent.putExtra("index", item.getIndex());
            broadcastIntent.putExtra("item", item.getFileItem());
            context.sendBroadcast(broadcastIntent);
        } else if (ACTION_UPDATE.equals(action)) {
            Intent broadcastIntent = new Intent(action);
            broadcastIntent.putExtra("index", item.getIndex());
            broadcastIntent.putExtra("id", item.getFile_id());
            broadcastIntent.putExtra("totalSize", item.total);
            broadcastIntent.putExtra("downloaded", item.currentCount);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Shared by all receiver instances; addListener's contains check keeps each listener in it at
     * most once.
     */
    private static ArrayList<OnDownloadStateChangedListener> listeners = new ArrayList<>();

    public static void addListener(OnDownloadStateChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public static void removeListener( OnDownloadStateChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A listener may remove itself while told (UpdateEventPresenter does): tell a copy.
        List<OnDownloadStateChangedListener> listeners = new ArrayList<>(DownloadProgressListener.listeners);
        try {
            String action = intent.getAction();
            if (ACTION_START.equals(action)) {
                // A missing extra reads as id 0 and index -1; the success branch instead defaults
                // index to 0.
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onFileStarted(index, id);
                }
            } else if (ACTION_GENERATED.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onFileFailed(index, id);
                }
            } else if (ACTION_GENERATED_FAULT.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onRepresentationReady(null, index, id);
                }
            } else if (ACTION_UPDATE.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    // A missing totalSize reads as 1, not 0, so a listener that divides by it gets
                    // no zero from an absent extra.
                    listener.onSegmentProgress(index, id, intent.getLongExtra("downloaded", 0),
                            intent.getLongExtra("totalSize", 1));
                }
            } else if (ACTION_PAUSED.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onFileSuccess(index, id);
                }
            } else if (ACTION_SUCCESS.equals(action)) {
                long index = intent.getLongExtra("index", 0);
                // A wrong extra type fails this cast; the exception is caught below.
                FileItem item = (FileItem) intent.getSerializableExtra("item");
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onItemUpdated(index, item);
                }
            } else if (ACTION_CANCEL.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onFilePaused(index, id);
                }
            } else if (ACTION_FAULT.equals(action)) {
                long id = intent.getLongExtra("id", 0);
                long index = intent.getLongExtra("index", -1);
                for (OnDownloadStateChangedListener listener : listeners) {
                    listener.onFileProgress(index, id);
                }
            }
        } catch (Exception e) {
            // Any exception, from a cast or a listener, is printed and ends the loop, so later
            // listeners miss that broadcast.
            e.printStackTrace();
        }
    }
}
