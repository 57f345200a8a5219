package com.cybezo.broadcast;

import android.content.Intent;
import android.net.Uri;

import com.cybezo.StartTestBase;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.settings.UserInfoChangeNotifyCation;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system's package broadcasts to BootReceiver (the launcher badge is
 * cleared when this app's package changes), and the user-info broadcast UserInfoChangeNotifyCation
 * stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest extends StartTestBase {

    /** The badge broadcasts the app has sent so far. */
    private List<Intent> badgeUpdates() {
        // Collects every badge broadcast sent so far, so callers can check both the count and the
        // content.
        List<Intent> badges = new ArrayList<>();
        for (Intent sent : shadowOf(harness.app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badges.add(sent);
        }
        return badges;
    }

    @Test
    public void packageChangedClearsTheBadgeOfThisAppOnly() {
        // As the system delivers it (Robolectric's manifest receivers match on actions only, not on
        // the package: data these broadcasts carry).
        new BootReceiver().onReceive(harness.app, new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.other")));
        // Lets anything the receiver posted run before the check.
        harness.idle();
        // A change to another package must not send any badge update.
        assertTrue(badgeUpdates().isEmpty());

        new BootReceiver().onReceive(harness.app, new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + harness.app.getPackageName())));
        harness.idle();
        List<Intent> badges = badgeUpdates();
        // Exactly one broadcast is expected, so a repeated clear would fail here.
        assertEquals(1, badges.size());
        // The -1 default makes a missing extra fail rather than pass as zero.
        assertEquals(0, badges.get(0).getIntExtra("badge_count", -1));
        assertEquals(harness.app.getPackageName(), badges.get(0).getStringExtra("badge_count_package_name"));
    }

    @Test
    public void changedUserInfoIsStoredKeepingTheUnreadCount() {
        harness.logIn("alice", "alice123");
        UserInfo stored = SettingProvider.getContact(harness.app);
        // The count is set only on the stored copy, so the final check shows the broadcast merges
        // into it instead of replacing it.
        stored.setUnread_message_count(5);
        SettingProvider.saveContact(harness.app, stored);

        // The account is renamed on the server; the fresh account info arrives in the broadcast.
        harness.backend.getStore().userByLogin("alice").name = "Alice Anders";
        // Fetched after the rename, so the broadcast carries the new name.
        UserInfo fresh = NetworkManager.getOrCreateInstance(harness.app).getAccountInfo(null);
        harness.app.sendBroadcast(new Intent(harness.app, UserInfoChangeNotifyCation.class).putExtra("user", fresh));
        harness.idle();
        UserInfo now = SettingProvider.getContact(harness.app);
        assertEquals("Alice Anders", now.getName());
        assertEquals(5, now.getUnread_message_count());
    }
}
