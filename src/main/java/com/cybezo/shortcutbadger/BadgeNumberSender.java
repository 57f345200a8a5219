package com.cybezo.shortcutbadger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Sets the unread number on the launcher icon: the launcher badge broadcast for the app's
 * launch activity, and the number carried on a notification for launchers that read it there.
 */
public class BadgeNumberSender {
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void send(Context context, int count) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity, the class-name extra is left out and only the package is sent.
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are sent as 0; for example, -3 becomes 0.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        // A plain broadcast; launchers that do not listen for this action ignore it.
        context.sendBroadcast(intent);
    }

    public static void setBadgeNumber(Notification notification, int count) {
        // Clamped the same way as send, so -3 becomes 0.
        notification.number = Math.max(0, count);
    }
}
