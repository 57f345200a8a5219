/*
 * Receives push broadcasts and dispatches them on the int "action" extra. A byte payload is parsed
 * as JSON and, depending on its notification_type, either opens the register dialog or becomes a
 * Message that is stored, counted as unread and shown as a system notification. A client id is
 * passed to the application config, and the 10006 fields are only logged. Notification ids come
 * from a counter kept in settings. Each notification is posted through NotifyCationSender with the
 * message id as its tag, so NotifyDeleteBroadcast can cancel it by the same tag when it is
 * dismissed.
 */
package com.cybezo.getui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.collab.CollabMessageListActivity;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.MessageService;
import com.cybezo.pousheng.R;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.share.ShareInfoActivity;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.json.JSONObject;

public class CybezoPushReceiver extends BroadcastReceiver {

    /**
     * Picks the small icon by API level: Lollipop (21) and later get icon_lollipop, older releases
     * get the regular icon.
     */
    private int getNotificationIcon() {
        final boolean lollipopOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return lollipopOrHigher ? R.drawable.icon_lollipop : R.drawable.icon;
    }

    /**
     * Reads the last id from settings, adds one and stores it back, wrapping to 1 when it would
     * reach 1000, so ids cycle through 1..999. For example, a stored 998 gives 999 and a stored
     * 999 gives 1.
     */
    private int nextNotificationId(Context context) {
        int cur = SettingProvider.getNotificationNum(context);
        cur += 1;
        if (cur == 1000) {
            cur = 1;
        }
        SettingProvider.setNotificationNum(context, cur);
        return cur;
    }

    /**
     * 保存并通知消息
     */
    private void saveAndNotify(Context context, Message message) {
        // A null message skips storage, unread counting and the notification all together.
        if (message != null) {
            MessageService.getInstance(context).saveMessageQuietly(message);
            MessageUnReadManager.getInstance().increaseUnReadCount(1);
            MessageUnReadManager.getInstance().notifyMessageAdded(message);
            showNotification(context, message);
        }
    }

    /**
     * Synchronized on this receiver instance. The whole body sits in one catch, so an unknown type
     * name (valueOf throws IllegalArgumentException) or any other failure is printed and no
     * notification is posted.
     */
    synchronized void showNotification(Context context, Message message) {
        try {
            //构建打开跳转的activity
            Class openActivity = null;
            String ticker = "";
            String name = context.getResources().getString(R.string.app_name);

            // Maps the type to the screen opened on tap and to a ticker made of the app name
            // followed by a type-specific string. Any other enum value leaves openActivity null
            // and the ticker empty.
            switch (MessageType.valueOf(message.getType())) {
                case review:
                    openActivity = ReviewCommentListActivity.class;
                    ticker = name + context.getResources().getString(R.string.push_str_receive_review_msg);
                    break;
                case comment:
                    openActivity = FileCommentListActivity.class;
                    ticker = name + context.getResources().getString(R.string.push_str_receive_comment_msg);
                    break;
                case share_link:
                    openActivity = ShareInfoActivity.class;
                    ticker = name + context.getResources().getString(R.string.push_str_receive_share_msg);
                    break;
                case collab:
                    openActivity = CollabMessageListActivity.class;
                    ticker = name + context.getResources().getString(R.string.push_str_receive_collab_msg);
                    break;
                default:
                    break;
            }


            // Drawn once and used as the notification id and as the request code of both
            // PendingIntents, so each notification gets its own intents instead of updating the
            // extras of the previous one.
            int notificationId = nextNotificationId(context);

            //注册打开对应的activity的点击事件
            Bundle bundle = new Bundle();
            bundle.putSerializable("message", message);
            Intent intent = new Intent(context, openActivity);
            // NEW_TASK lets the activity start from a non-activity context. CLEAR_TOP brings an
            // existing instance of the target forward and removes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //注册对应的删除Intent的监听事件
            Intent deleteIntent = new Intent(NotifyDeleteBroadcast.ACTION_DISMISSED);
            // The message travels with the delete intent so NotifyDeleteBroadcast can rebuild the
            // tag from its id.
            deleteIntent.putExtra("message", message);

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

            // Auto-cancel removes the notification when it is tapped. The delete intent fires when
            // the user clears it. Only the default sound is requested.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setLargeIcon(largeIcon)
                            .setSmallIcon(getNotificationIcon())
                            .setTicker(ticker)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentText(message.getMessage_content())
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setNumber(1)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, 0));


            AppDebug.logDebug("CybezoPushReceiver", " ===================================>>>>>>>> recv message id " + message.getId());
            // The tag is the message id as text, which NotifyCationSender records for this
            // notification id.
            NotifyCationSender.send(context, notificationId, String.valueOf(message.getId()), mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the payload twice: first as a plain JSONObject to read notification_type, then, for
     * "normal", fully into a Message. A missing notification_type stays empty, matches neither
     * branch and the payload is dropped. Unparseable JSON is caught and printed.
     */
    void handleMessage(Context context, String message) {
        AppDebug.logDebug("CybezoPushReceiver", " ===================================>>>>>>>> handleMessage json \n" + message);
        try {
            JSONObject obj = new JSONObject(message);
            String notification_type = "";
            if (obj.has("notification_type")) {
                notification_type = obj.getString("notification_type");
            }

            if ("register_guide".equals(notification_type)) {
                // The dialog opens only while the app is in the foreground and the flag is on.
                // Otherwise the push is dropped, not kept for later.
                if (!AppStateManager.getInstance().isInBackground()) {
                    if (CybezoConfiguration.registerGuideEnabled) {
                        CybezoRedirector.openDemoRegisterDialog(context);
                    }
                }

            } else if ("normal".equals(notification_type)) {
                try {
                    // When no user is logged in, the message is parsed but neither stored nor
                    // shown.
                    Message msg = JSON.fromJson(message, Message.class);
                    if (NetworkManager.getOrCreateInstance(context).isLoggedIn(context)) {
                        saveAndNotify(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Everything runs in one try, so a missing extras bundle or any other failure is printed and
     * the broadcast is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
            Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

            // Action values not listed fall to default and are ignored.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Decoded with the platform default charset.
                        String data = new String(payload);
                        handleMessage(context, data);
                    }
                    break;

                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    CybezoApplication.setConfigValue(cid);

                    break;

                // Reads five fields only to log them. Nothing here changes state.
                case 10006:
                    String appid = bundle.getString("appid");
                    String taskid = bundle.getString("taskid");
                    String actionid = bundle.getString("actionid");
                    String result = bundle.getString("result");
                    long timestamp = bundle.getLong("timestamp");

                    Log.d("GetuiSdkDemo", "appid = " + appid);
                    Log.d("GetuiSdkDemo", "taskid = " + taskid);
                    Log.d("GetuiSdkDemo", "actionid = " + actionid);
                    Log.d("GetuiSdkDemo", "result = " + result);
                    Log.d("GetuiSdkDemo", "timestamp = " + timestamp);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
