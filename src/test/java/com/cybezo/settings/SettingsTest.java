package com.cybezo.settings;

import android.view.View;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Settings from the Mine tab (its quota bar showing use): the Wi-Fi-only download and keep-login
 * switches are stored as they are switched; the language page saves the language, tells the
 * server and reopens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StartTestBase {

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; partial
     * matches don't count, and it returns null when nothing matches.
     */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void switchesAndLanguage() {
        MainActivity main = harness.logIn("alice", "alice123");
        main.getTabLayoutManager().selectTab("mine");
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.lin_setting) != null);
        // the tab bar highlights Mine too, not only its page
        assertEquals("mine", main.getTabLayoutManager().getSelectedTabInfo().tag);
        harness.show("mine", main);
        // 76 B of alice's 10 GB: the quota bar shows the least use it can
        assertEquals(1, ((android.widget.ProgressBar) main.findViewById(R.id.space_progress)).getProgress());
        harness.clickText(main.getString(R.string.setting));
        SettingActivity settings = harness.followTo(SettingActivity.class);

        // Each switch's value is read before its click, so the check holds whichever way the
        // switch starts.
        boolean wifiOnly = SettingProvider.isWifiDownload(settings);
        harness.clickText(settings.getString(R.string.setting_wifi_download_only));
        assertNotEquals(wifiOnly, SettingProvider.isWifiDownload(settings));
        boolean keepLogin = SettingProvider.isKeepLoginState(settings);
        harness.clickText(settings.getString(R.string.setting_keep_login_state));
        assertNotEquals(keepLogin, SettingProvider.isKeepLoginState(settings));

        // The language page is started directly rather than reached through a settings row.
        SettingLanguageActivity language = (SettingLanguageActivity) harness.start(
                new android.content.Intent(settings, SettingLanguageActivity.class));
        harness.clickText(language.getString(R.string.language_en));
        // The Save view is looked up only inside the language page's own window.
        StartHarness.click(viewWithText(language.getWindow().getDecorView(), language.getString(R.string.save)));
        // the main screen reopens 100 ms later
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Fails unless the main screen was started again after the save.
        harness.followTo(MainActivity.class);
        // The saved locale must be English after choosing English.
        assertEquals(Locale.ENGLISH, SettingProvider.getSavedLocale(language));
    }
}
