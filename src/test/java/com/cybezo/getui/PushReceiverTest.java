/*
 * Feeds the push receiver hand-built broadcasts in the SDK's shape and checks how the app reacts
 * while a user is signed in. A normal payload is saved as a message, counted as unread and posted
 * as a notification, and dismissing that notification clears the sender's record of it. The alert
 * dialog switches to a newer message and opens that message's screen. A register-guide payload
 * signs a demo user out to the login page, and a client id leads to device registration;
 * startBackend clears the stored client id before each test.
 */
package com.cybezo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.json.JSON;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.MessageService;
import com.cybezo.pousheng.R;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service's broadcasts as the SDK sends them (extra "action" 10001 with the payload
 * bytes, 10002 with the client id) reaching the app's receiver while a user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends StartTestBase {
    /**
     * A comment message with id 9001; its message_content is the text the notification must show,
     * and the alert test rewrites its id, type and wording to make a second message.
     */
    private static final String COMMENT = "{\"notification_type\":\"normal\",\"id\":9001,\"type\":\"comment\",\"object_typed_id\":\"file_101\","
            + "\"unread_count\":1,\"modified_at\":1700000000,\"message_content\":\"Bob Builder commented on readme.txt\","
            + "\"most_recent_message\":{\"id\":9002,\"item_name\":\"readme.txt\",\"user_full_name\":\"Bob Builder\","
            + "\"content\":\"Looks good\",\"is_voice\":false}}";

    @Before
    public void startBackend() throws Exception {
        // A new process: no client id yet.
        CybezoApplication.setConfigValue(null);
    }

    private static void push(Context context, String payload) {
        // The receiver's onReceive is called directly, so it runs on the test thread without a
        // real broadcast; action 10001 marks a payload, passed as UTF-8 bytes.
        Intent push = new Intent("com.igexin.sdk.action.push");
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        new CybezoPushReceiver().onReceive(context, push);
    }

    private static List<Notification> notifications(Context context) {
        // Robolectric's shadow NotificationManager records each posted notification, so tests can
        // read them back.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void normalPayloadSavesMessageAndNotifies() {
        MainActivity main = harness.logIn("alice", "alice123");
        // Resetting the unread count to 0 makes the later expectation of 1 measure this push
        // alone.
        MessageUnReadManager.getInstance().setUnReadCount(0);
        push(main, COMMENT);
        harness.idle();

        boolean saved = false;
        // Stored messages are scanned in any order; the flag turns true if any has the pushed id.
        for (Message m : MessageService.getInstance(main).getMessages()) saved |= m.getId() == 9001;
        assertTrue("the pushed message is saved", saved);
        assertEquals(1, MessageUnReadManager.getInstance().getUnReadCount());
        List<Notification> posted = notifications(main);
        assertEquals(1, posted.size());
        assertEquals("Bob Builder commented on readme.txt", shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void dismissingTheNotificationForgetsIt() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        push(main, COMMENT);
        harness.idle();
        Notification posted = notifications(main).get(0);
        // The sender keeps one tag entry per posted notification, so a single push leaves exactly
        // one.
        assertEquals(1, NotifyCationSender.tagsById.size());

        // The user swipes it away: the system sends its delete intent to NotifyDeleteBroadcast.
        posted.deleteIntent.send();
        // Idling lets the delete broadcast run; afterwards both the tag map and the shown
        // notifications must be empty.
        harness.idle();
        assertTrue(NotifyCationSender.tagsById.isEmpty());
        assertTrue(notifications(main).isEmpty());
    }

    @Test
    public void messageAlertShowsTheNewestMessage() {
        MainActivity main = harness.logIn("alice", "alice123");
        Message comment = JSON.fromJson(COMMENT, Message.class);
        // The second message is the first with id 9003, type review and new wording, so the two
        // can be told apart.
        Message review = JSON.fromJson(COMMENT.replace("\"id\":9001,\"type\":\"comment\"", "\"id\":9003,\"type\":\"review\"")
                .replace("commented on", "asked to review"), Message.class);
        ActivityController<MessageNotifyDialog> alert = Robolectric.buildActivity(MessageNotifyDialog.class,
                alertIntent(main, comment)).setup();
        // A second message while the alert is up reaches it as a new intent.
        alert.newIntent(alertIntent(main, review));
        // Idling lets the dialog process the new intent before its window is searched for the
        // newer text.
        harness.idle();
        assertTrue(StartHarness.texts(alert.get().getWindow().getDecorView()).contains("Bob Builder asked to review readme.txt"));

        StartHarness.click(alert.get().findViewById(R.id.ok));
        Intent opened = harness.nextStarted();
        // OK opens the review comment list for message 9003, so the newer intent replaced the
        // first message in the dialog.
        assertEquals(ReviewCommentListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9003, ((Message) opened.getSerializableExtra("message")).getId());
        // Running the dialog through its remaining lifecycle ends it before the next test.
        alert.pause().stop().destroy();
    }

    private static Intent alertIntent(Context context, Message message) {
        // The dialog reads its title, content and button text from the "creater" extra, and the
        // message itself from "message".
        MessageBoxFactory.Creater creater = new MessageBoxFactory.Creater();
        creater.mTitle = context.getString(R.string.app_name);
        creater.content = message.getMessage_content();
        creater.okText = context.getString(R.string.ok);
        return new Intent(context, MessageNotifyDialog.class).putExtra("creater", creater).putExtra("message", message);
    }

    @Test
    public void registerGuideAsksTheDemoUserToRegister() {
        UserLoginActivity login = harness.openLoginPage();
        // The login page's demo button opens the demo guide, whose own demo button signs in and
        // leads to MainActivity.
        StartHarness.click(login.findViewById(R.id.demo_login));
        StartHarness.click(harness.followTo(DemoUserGuid.class).findViewById(R.id.demo_login));
        MainActivity main = harness.followTo(MainActivity.class);

        // A payload with only the notification type is enough to raise the register prompt.
        push(main, "{\"notification_type\":\"register_guide\"}");
        DemoRegisterDialog prompt = harness.followTo(DemoRegisterDialog.class);
        harness.clickText(prompt.getString(R.string.register_at_once));
        // Choosing to register signs the demo account out; the login page then receives a
        // NetworkException of type demo_need_gegister.
        harness.waitUntil("the demo account signed out", () -> !harness.isLoggedIn());
        UserLoginActivity next = harness.followTo(UserLoginActivity.class);
        assertEquals(NetworkException.NetExcep.demo_need_gegister,
                ((NetworkException) next.getIntent().getSerializableExtra("exception")).getExceptionType());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void clientIdRegistersTheDevice() {
        // The device's id (a real device always has one).
        Settings.Secure.putString(harness.app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7f3a");
        harness.logIn("alice", "alice123");
        // The supplier re-reads the user's device list from the store each time it is called.
        java.util.function.Supplier<List<String>> devices = () -> harness.backend.getStore().userByLogin("alice").device_ids;
        // MainActivity's registration waits for the push service's client id.
        harness.idle();
        // Idling first means the empty list is not merely an unfinished request.
        assertTrue(devices.get().isEmpty());

        Intent cid = new Intent("com.igexin.sdk.action.push");
        cid.putExtra("action", 10002);
        cid.putExtra("clientid", "client-42");
        // Action 10002 stores the client id in the application's config, the value startBackend
        // cleared; registration then proceeds.
        new CybezoPushReceiver().onReceive(harness.app, cid);
        assertEquals("client-42", CybezoApplication.getConfigValue());
        harness.waitUntil("the device registration", () -> !devices.get().isEmpty());
        // The registered device id is the Android id set at the start of this test.
        assertEquals("android-7f3a", devices.get().get(0));
    }
}
