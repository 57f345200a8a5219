package com.cybezo.baseutils.update;

import android.content.Intent;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.getui.CybezoPushReceiver;
import com.cybezo.pousheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The device registration the main screen makes once the push SDK has handed over its client id:
 * a version below the published release's minimum must update (blocking prompt, then the
 * new-version prompt without "not now"), and the enterprise's two-step verification policy opens
 * the two-step prompt ("later" while there is time left, only "sign out" when it is forced).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest extends StartTestBase {

    /**
     * Runs before every test, so registration already has a client id when logIn reaches the main
     * screen.
     */
    @Before
    public void startBackend() throws Exception {
        // the push SDK's client-id broadcast, which registration waits for
        Intent cid = new Intent("com.igexin.sdk.action.push");
        cid.putExtra("action", 10002);
        cid.putExtra("clientid", "client-7");
        new CybezoPushReceiver().onReceive(harness.app, cid);
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() throws Exception {
        File client = new File(dataDir.getRoot(), "client");
        assertTrue(client.mkdirs());
        Files.write(new File(client, "app-2.0.apk").toPath(), "package".getBytes(StandardCharsets.UTF_8));
        // The min_version is what makes this update mandatory. The release has no md5, unlike the
        // one in UpdateTest.
        Files.write(new File(client, "release.json").toPath(), ("{\"version_code\":999999,\"version_name\":\"2.0\","
                + "\"update_log\":\"Required fixes\",\"apk\":\"app-2.0.apk\",\"min_version\":\"2.0\"}").getBytes(StandardCharsets.UTF_8));
        MainActivity main = harness.logIn("alice", "alice123");
        // The blocking prompt comes first, and only its update button leads on to
        // NewVersionDialog.
        harness.waitForText(main.getString(R.string.update_api_version_to_low));
        harness.clickText(main.getString(R.string.update));

        NewVersionDialog prompt = harness.followTo(NewVersionDialog.class);
        assertTrue(StartHarness.texts(prompt.getWindow().getDecorView()).contains("Required fixes"));
        // A mandatory update has no "later" button, and back does not dismiss the prompt.
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_later).getVisibility());
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void twoStepVerificationWithinADay() {
        // Set before logIn, because the policy is read during the registration that follows
        // sign-in.
        harness.backend.getStore().enterprise().two_step_verification = "needed";
        harness.logIn("alice", "alice123");
        TwoStepVerifyActivity page = harness.followTo(TwoStepVerifyActivity.class);
        assertTrue(StartHarness.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.two_step_verify_needed_in_24h)));
        StartHarness.click(page.findViewById(R.id.btn_later));
        // "Later" only closes the prompt. The session stays signed in.
        assertTrue(page.isFinishing());
        assertTrue(harness.isLoggedIn());
    }

    @Test
    public void forcedTwoStepVerificationOnlyLetsSignOut() {
        harness.backend.getStore().enterprise().two_step_verification = "forced";
        harness.logIn("alice", "alice123");
        TwoStepVerifyActivity page = harness.followTo(TwoStepVerifyActivity.class);
        assertEquals(View.GONE, page.findViewById(R.id.btn_later).getVisibility());
        // Back is swallowed while verification is forced, so signing out is the only way off the
        // page.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        StartHarness.click(page.findViewById(R.id.btn_logout));
        // Sign-out finishes asynchronously, so this waits for it rather than asserting at once.
        harness.waitUntil("the sign-out", () -> !harness.isLoggedIn());
    }
}
