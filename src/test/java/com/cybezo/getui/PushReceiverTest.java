package com.cybezo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.model.message.Message;
import com.cybezo.orm.service.MessageService;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
public class PushReceiverTest {
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    StartHarness harness;

    @Before
    public void startBackend() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
    }

    @After
    public void stop() {
        harness.close();
    }

    @Test
    public void normalPayloadSavesMessageAndNotifies() {
        MainActivity main = harness.logIn("alice", "alice123");
        MessageUnReadManager.getInstance().setUnReadCount(0);
        String payload = "{\"notification_type\":\"normal\",\"id\":9001,\"type\":\"comment\",\"object_typed_id\":\"file_101\","
                + "\"unread_count\":1,\"modified_at\":1700000000,\"message_content\":\"Bob Builder commented on readme.txt\","
                + "\"most_recent_message\":{\"id\":9002,\"item_name\":\"readme.txt\",\"user_full_name\":\"Bob Builder\","
                + "\"content\":\"Looks good\",\"is_voice\":false}}";
        Intent push = new Intent("com.igexin.sdk.action.push");
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        new CybezoPushReceiver().onReceive(main, push);
        harness.idle();

        boolean saved = false;
        for (Message m : MessageService.getInstance(main).getMessages()) saved |= m.getId() == 9001;
        assertTrue("the pushed message is saved", saved);
        assertEquals(1, MessageUnReadManager.getInstance().getUnReadCount());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bob Builder commented on readme.txt", shadowOf(posted.get(0)).getContentText().toString());

        Intent cid = new Intent("com.igexin.sdk.action.push");
        cid.putExtra("action", 10002);
        cid.putExtra("clientid", "client-42");
        new CybezoPushReceiver().onReceive(main, cid);
        assertEquals("client-42", CybezoApplication.getConfigValue());
    }
}
