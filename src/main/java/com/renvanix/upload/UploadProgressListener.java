/*
 * Turns upload state changes into broadcast intents, and passes received ones on to registered
 * OnUploadStateChangedListener objects. broadcastUploadEvent packs the item's index and path into
 * extras, adds totals for an update or sends the whole item for a success, and sends the intent
 * through the given context. onReceive reads the same extras back and calls the matching method on
 * each listener in the static list. Because that list is static, it is shared by every receiver
 * instance.
 */
package com.renvanix.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.item.LocalItem;

import java.util.ArrayList;

public class UploadProgressListener extends BroadcastReceiver {
    public static final String ACTION_UPLOAD_START = CybezoConfiguration.ACTION_PREFIX + ".upload.start";
    public static final String ACTION_UPLOAD_UPDATE = CybezoConfiguration.ACTION_PREFIX + ".upload.update";
    public static final String ACTION_UPLOAD_SUCCESS = CybezoConfiguration.ACTION_PREFIX + ".upload.success";
    public static final String ACTION_UPLOAD_CANCEL = CybezoConfiguration.ACTION_PREFIX + ".upload.cancel";
    public static final String ACTION_UPLOAD_FAULT = CybezoConfiguration.ACTION_PREFIX + ".upload.fault";
    public static final String ACTION_UPLOAD_PAUSED = CybezoConfiguration.ACTION_PREFIX + ".upload.paused";
    /**
     * Static and unsynchronized; addListener skips a listener that is already present by equals,
     * so each one is called once per event.
     */
    private static ArrayList<OnUploadStateChangedListener> listeners = new ArrayList<OnUploadStateChangedListener>();

    public static void broadcastUploadEvent(Context context, String action, LocalItem item) {

        // A null context sends nothing.
        if (context == null)
            return;

        // Start, cancel, fault and paused share one extras layout: the index under the key idnex,
        // plus the path. Any action not matched by one of these branches sends nothing.
        if (ACTION_UPLOAD_START.equals(action) || ACTION_UPLOAD_CANCEL.equals(action) || ACTION_UPLOAD_FAULT.equals(action)
                || ACTION_UPLOAD_PAUSED.equals(action)) {
            Intent intent = new Intent(action);
            intent.putExtra("idnex", item.getIndex());
            intent.putExtra("path", item.getPath());
            context.sendBroadcast(intent);
        } else if (ACTION_UPLOAD_UPDATE.equals(action)) {
            Intent intent = new Intent(action);
            intent.putExtra("path", item.getPath());
            intent.putExtra("idnex", item.getIndex());
            // An update also carries the item's total and currentCount for progress.
            intent.putExtra("totalSize", item.total);
            intent.putExtra("uploaded", item.currentCount);
            context.sendBroadcast(intent);
        } else if (ACTION_UPLOAD_SUCCESS.equals(action)) {
            Intent intent = new Intent(action);
            // A success sends the LocalItem itself as a Serializable extra instead of the index
            // and path.
            intent.putExtra("LocalContentItem", item);
            context.sendBroadcast(intent);
        }

    }

    public static void addListener(OnUploadStateChangedListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(OnUploadStateChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception from a listener or from the cast is caught and printed; the remaining
        // listeners for that event are skipped, but the receiver itself does not throw.
        try {
            String action = intent.getAction();
            if (ACTION_UPLOAD_START.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onStart(intent.getLongExtra("idnex", 1), intent.getStringExtra("path"));
            } else if (ACTION_UPLOAD_UPDATE.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onUpdate(intent.getLongExtra("idnex", 1), intent.getLongExtra("totalSize", 1),
                            intent.getLongExtra("uploaded", 0));
            } else if (ACTION_UPLOAD_SUCCESS.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onSuccess((LocalItem) intent.getSerializableExtra("LocalContentItem"));
            } else if (ACTION_UPLOAD_CANCEL.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onCancel(intent.getLongExtra("idnex", 1), intent.getStringExtra("path"));
            } else if (ACTION_UPLOAD_FAULT.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onFault(intent.getLongExtra("idnex", 1), intent.getStringExtra("path"));
            } else if (ACTION_UPLOAD_PAUSED.equals(action)) {
                for (OnUploadStateChangedListener listener : listeners)
                    listener.onPause(intent.getLongExtra("idnex", 1), intent.getStringExtra("path"));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
