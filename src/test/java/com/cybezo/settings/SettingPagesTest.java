/*
 * Each test signs in through the harness, opens a page under the Mine tab by clicking its visible
 * label, and then checks the result both on screen and in what the page stored. Stored settings
 * are read back through SettingProvider, and cached files through the file system. The About test
 * writes a release descriptor and its package under the data directory's client folder before the
 * page opens, because the page's delayed check reads them. Work that runs later on the main looper
 * is reached by idling the looper or by the harness's polling waits.
 */
package com.cybezo.settings;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.baseutils.update.NewVersionDialog;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.pousheng.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages reached from the Mine tab, against the backend replacement: About checks for a new
 * version (by itself once shown, and again when the user asks, even for an ignored version); the
 * cache page measures and clears the cache; the document viewer page stores the orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest extends StartTestBase {

    /**
     * Selects the tab by its tag and then waits until the settings row exists, because the tab's
     * content may be attached after selectTab returns; the caller gets the main activity to click
     * on.
     */
    MainActivity mineTab() {
        MainActivity main = harness.logIn("alice", "alice123");
        main.getTabLayoutManager().selectTab("mine");
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.lin_setting) != null);
        return main;
    }

    @Test
    public void aboutChecksForANewVersion() throws Exception {
        File client = new File(dataDir.getRoot(), "client");
        assertTrue(client.mkdirs());
        // The package file must sit next to the descriptor, because the descriptor's apk field
        // names it.
        Files.write(new File(client, "app-9.9.9.apk").toPath(), "package".getBytes(StandardCharsets.UTF_8));
        // The version_code must be high enough for the check to report it as newer; update_log is
        // the text the prompt is later expected to show.
        Files.write(new File(client, "release.json").toPath(), ("{\"version_code\":999999,\"version_name\":\"9.9.9\","
                + "\"update_log\":\"Faster uploads\",\"apk\":\"app-9.9.9.apk\"}").getBytes(StandardCharsets.UTF_8));
        MainActivity main = mineTab();
        harness.clickText(main.getString(R.string.about));
        AboutActivity about = harness.followTo(AboutActivity.class);
        // the page checks 300 ms after it is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // This succeeds only once the idle above has let the delayed check open the prompt.
        NewVersionDialog prompt = harness.followTo(NewVersionDialog.class);
        // While a newer version is known, the version line shows the update-found text instead of
        // the current version.
        assertEquals(about.getString(R.string.update_has_found), ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        assertTrue(StartHarness.texts(prompt.getWindow().getDecorView()).contains("Faster uploads"));
        harness.show("about_new_version", prompt);

        ((CheckBox) prompt.findViewById(R.id.checkbox_ignore_version)).setChecked(true);
        // Pressing Later with the ignore box ticked is what stores 9.9.9 as ignored; the next line
        // checks this through SettingProvider.
        StartHarness.click(prompt.findViewById(R.id.btn_later));
        assertTrue(SettingProvider.isVersionIgnored(about, "9.9.9"));
        // a check the user asks for shows the ignored version all the same
        harness.clickTextOnTop(about.getString(R.string.about_check_update));
        // Passes only if a second prompt opens even though the version is now ignored.
        harness.followTo(NewVersionDialog.class);
    }

    @Test
    public void clearCache() throws Exception {
        // The file goes into the image cache before the page opens, so the first measurement
        // includes its 4096 bytes.
        File cached = new File(CybezoFileCache.getImageCacheDir(), "thumb.png");
        Files.write(cached.toPath(), new byte[4096]);
        MainActivity main = mineTab();
        harness.clickText(main.getString(R.string.setting));
        SettingActivity settings = harness.followTo(SettingActivity.class);
        harness.clickTextOnTop(settings.getString(R.string.cache_setting));
        ClearCacheActivity page = harness.followTo(ClearCacheActivity.class);
        // The size is measured in the background, so this polls; it uses >= because other cached
        // content may add to the total.
        harness.waitUntil("the measured size", () -> page.cacheSize >= 4096);

        harness.clickText(page.getString(R.string.clean_cache));
        harness.waitForText(page.getString(R.string.cache_clear_finish));
        assertFalse(cached.exists());
        // After clearing, the page resets its measured size to exactly zero.
        assertEquals(0, page.cacheSize);
    }

    @Test
    public void documentViewerOrientation() {
        // Called only to sign in; the viewer page is then started directly with an intent.
        mineTab();
        // the document (not slide) viewer's page; 0 is horizontal
        SettingViewerActivity page = (SettingViewerActivity) harness.start(
                new Intent(harness.app, SettingViewerActivity.class).putExtra("review_model", 1));
        harness.clickText(page.getString(R.string.viewer_vertical));
        // Choosing vertical stores 1 and clears the horizontal box, so only one orientation stays
        // checked.
        assertEquals(1, SettingProvider.getDocReviewState(page));
        assertFalse(((CheckBox) page.findViewById(R.id.group_check_horizontal)).isChecked());
        harness.clickText(page.getString(R.string.viewer_horizontal));
        assertEquals(0, SettingProvider.getDocReviewState(page));
    }
}
