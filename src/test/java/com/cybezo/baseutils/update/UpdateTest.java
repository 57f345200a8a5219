/*
 * Tests the update path from sign-in onwards. A release.json written under the backend's data
 * directory is offered after sign-in, and the new-version prompt shows its update log. Tapping
 * update starts UpdateService, which the test then builds and drives by hand before waiting for
 * the "download failed" notification. The service is built with Robolectric from the recorded
 * start intent, because Robolectric only records a started service and does not run it. The last
 * check uses the service's own downloadDir and apkFileName fields, so those must be set by the
 * time the command has run.
 */
package com.cybezo.baseutils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update from the start: the server offers a newer version, the new-version prompt starts the
 * download, and a package whose MD5 does not match the one the server declared is refused
 * (deleted, with the "download failed" notification) instead of being offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends StartTestBase {

    @Test
    public void packageWithWrongMd5IsRefused() throws Exception {
        // The apk and release.json share one client folder, and release.json names the apk by file
        // name ("app-9.9.9.apk"), so the two names must match.
        File client = new File(dataDir.getRoot(), "client");
        assertTrue(client.mkdirs());
        Files.write(new File(client, "app-9.9.9.apk").toPath(), "not the declared package".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(client, "release.json").toPath(), ("{\"version_code\":999999,\"version_name\":\"9.9.9\","
                + "\"update_log\":\"Faster uploads\",\"apk\":\"app-9.9.9.apk\",\"md5\":\"00000000000000000000000000000000\"}")
                .getBytes(StandardCharsets.UTF_8));
        MainActivity main = harness.logIn("alice", "alice123");

        // UpdateManager is a process-wide singleton: one made for an earlier test's application
        // would post to that application's looper.
        java.lang.reflect.Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; clearing it makes the getInstance
        // call below build a new manager for this test's activity.
        instance.set(null, null);
        UpdateManager.getInstance(main).checkUpdate();
        NewVersionDialog prompt = harness.followTo(NewVersionDialog.class);
        assertTrue(StartHarness.texts(prompt.getWindow().getDecorView()).contains("Faster uploads"));
        harness.show("new_version", prompt);
        StartHarness.click(prompt.findViewById(R.id.btn_update));

        // The update tap only asks the system to start the service, and Robolectric records that
        // request, which is read back here.
        Intent service = shadowOf(harness.app).getNextStartedService();
        assertNotNull(service);
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        UpdateService updateService = Robolectric.buildService(UpdateService.class, service).create().get();
        // Calling onStartCommand by hand, with no flags and start id 1, is what begins the
        // download and its MD5 check.
        updateService.onStartCommand(service, 0, 1);

        NotificationManager nm = (NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String failed = harness.app.getString(R.string.update_download_failed);
        // Every posted notification is scanned and the check is polled, since the failure notice
        // arrives asynchronously and need not be the only notification.
        harness.waitUntil("the failure notification", () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                CharSequence text = shadowOf(n).getContentText();
                if (text != null && failed.equals(text.toString())) return true;
            }
            return false;
        });
        assertFalse("the refused package is deleted", new File(updateService.downloadDir, updateService.apkFileName).exists());
    }
}
