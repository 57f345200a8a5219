package com.cybezo.settings;

import android.content.Intent;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.framework.CrashHandler;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account page from the Mine tab (the details the server has, the phone changed on its web
 * editor, stored again on back), and the crash log a crash on the main screen leaves before the
 * crash goes on to the system's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends StartTestBase {
    /**
     * This is captured when the test object is built, before anything replaces the default
     * handler. It is put back afterwards because crash handling replaces the process-wide default.
     */
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void accountDetailsStoredOnBack() {
        MainActivity main = harness.logIn("alice", "alice123");
        main.getTabLayoutManager().selectTab("mine");
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.user_info_area) != null);
        harness.clickText("Alice Admin");
        MyUserDetailActivity page = harness.followTo(MyUserDetailActivity.class);
        harness.waitForText("alice@example.com");
        assertTrue(harness.shownTexts().contains("Alice Admin"));
        assertTrue(harness.shownTexts().contains("Example Enterprise"));
        harness.show("my_account", page);

        // Alice signs in by email, so the contact row edits her phone on the web page it opens.
        harness.waitUntil("her phone", () -> harness.shownTexts().stream().anyMatch(text -> text.startsWith("13800000001")));
        StartHarness.click(page.findViewById(R.id.lin_phone));
        // The phone row starts the web editor. The started intent is taken and run by the test.
        Intent opened = harness.nextStarted();
        WebPageLoadActivity editor = (WebPageLoadActivity) harness.start(opened);
        assertNull(harness.submitPage(editor, Collections.singletonMap("phone", "13900000009")));
        editor.onBackPressed();
        // The editor's result code and data are handed to the account page as its activity result,
        // which makes it reload the phone.
        shadowOf(page).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        harness.waitUntil("the new phone", () -> harness.shownTexts().stream().anyMatch(text -> text.startsWith("13900000009")));
        // The new phone is stored on the backend, not only shown.
        assertEquals("13900000009", harness.backend.getStore().userById(1).phone);

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Going back stores the account details locally.
        assertEquals("alice@example.com", SettingProvider.getContact(page).getEmail());
    }

    @Test
    public void crashIsLoggedWhole() throws Exception {
        harness.logIn("alice", "alice123");
        final Throwable[] passedOn = new Throwable[1];
        // the system's handler, which the app's crash handler goes on to in a debug build
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(harness.app);
        IllegalStateException crash = new IllegalStateException("boom");
        // After init the crash handler is the default, so this call goes through it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        // The log is named after the current day, as crash-yyyyMMdd.log.
        File log = new File(CybezoFileCache.getLogDirectory(), "crash-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        StringWriter trace = new StringWriter();
        crash.printStackTrace(new PrintWriter(trace));
        // The log ends with the full printStackTrace output, so the whole trace is written after
        // whatever comes before it.
        assertTrue(text.endsWith(trace.toString()));
    }
}
