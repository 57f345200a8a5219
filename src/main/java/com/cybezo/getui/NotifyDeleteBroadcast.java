/*
 * Handles the broadcast sent when a message notification is dismissed. It cancels every
 * notification tagged with that message's id through NotifyCationSender, which also removes their
 * map entries.
 */
package com.cybezo.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.message.Message;

public class NotifyDeleteBroadcast extends BroadcastReceiver {
    /**
     * Built from the configured prefix. CybezoPushReceiver uses this action for its delete
     * intents.
     */
    public static final String ACTION_DISMISSED = CybezoConfiguration.ACTION_PREFIX + ".android.notify.dismissed";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents without a "message" extra are ignored. An extra of another type fails the
            // cast and is caught below.
            if (intent != null && intent.hasExtra("message")) {
                Message message = (Message) intent.getSerializableExtra("message");
                if (message != null) {
                    // The tag is the message id as text, the same as in
                    // CybezoPushReceiver.showNotification.
                    NotifyCationSender.cancel(context, String.valueOf(message.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
