/*
 * Posts notifications through the system NotificationManager and records each id's tag in a static
 * map, so cancel can later remove every notification that shares a tag. On one manufacturer's
 * devices, send also sets a badge count before posting.
 */
package com.cybezo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cybezo.model.user.UserInfo;
import com.cybezo.shortcutbadger.BadgeNumberSender;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class NotifyCationSender {
    /**
     * Maps notification id to tag for the whole process. Entries are added by send and removed
     * only by cancel.
     */
    protected static HashMap<Integer, String> tagsById = new HashMap<Integer, String>();

    /**
     * Linear scan into a new list, which lets cancel remove map entries while iterating the
     * result.
     */
    private static ArrayList<Integer> getIdsByTag(String tag) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Integer id : tagsById.keySet()) {
            if (tagsById.get(id).equals(tag)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static void send(Context context, int id, String tag, Notification notification) {
        //处理小米
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            UserInfo userInfo = SettingProvider.getContact(context);
            if (userInfo != null) {
                // The unread count is clamped to 0..98, then one is added for this message, giving
                // 1..99. For example, 5 unread gives 6 and 150 gives 99. That count is used only
                // while no tracked notification exists. Otherwise the badge is 1.
                int count = Math.max(0, Math.min(userInfo.getUnread_message_count(), 98)) + 1;
                BadgeNumberSender.setBadgeNumber(notification, tagsById.size() == 0 ? count : 1);
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notification);
        AppDebug.logDebug("NotifyCationSender", " =======================================>>>>>>>> sendNotifyCation " + id);
        // Recorded after posting. Reusing an id overwrites its old tag.
        tagsById.put(id, tag);
    }

    public static void cancel(Context context, String tag) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDebug.logDebug("NotifyCationSender", " =======================================>>>>>>>> cancelNotifyCation" + tag);
        for (Integer id : getIdsByTag(tag)) {
            mNotificationManager.cancel(id);
            tagsById.remove(id);
        }
    }
}
