package com.cybezo.security.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.patternlock.PatternView;
import com.cybezo.settings.SettingActivity;
import com.cybezo.utils.AppStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lock from the start: set a number password (stored hashed), the lock screen on the
 * return to the foreground, a wrong password refused and counted, the right one unlocking, and
 * auto exit signing out after five wrong passwords, and a password change (old password first)
 * continuing in the lock-mode chooser; a pattern is stored as the cells drawn and unlocks, a short or
 * another one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends StartTestBase {
    @Before
    public void startBackend() throws Exception {
        trackThisApplication();
    }

    /**
     * AppStateManager registers its lifecycle callbacks once per process, on the first
     * application; under Robolectric every test has a new application, so the tracking (and the
     * app's and the lock's listeners on it) is set up again for this one.
     */
    void trackThisApplication() throws Exception {
        // The static instance is cleared so that init builds a new manager on this test's
        // application.
        java.lang.reflect.Field instance = AppStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // This runs before the field is cleared, because getInstance still returns the old manager
        // only until then. Unregistering stops the old manager from also seeing this application's
        // activities.
        harness.app.unregisterActivityLifecycleCallbacks(AppStateManager.getInstance());
        instance.set(null, null);
        AppStateManager.init(new AppStateManager.Builder(harness.app).setRootActivityClass(MainActivity.class));
        // The application's private state listener is added to the new manager, so going to the
        // background and coming back act as in a real start.
        java.lang.reflect.Field listener = com.cybezo.CybezoApplication.class.getDeclaredField("stateListener");
        listener.setAccessible(true);
        AppStateManager.getInstance().addStateListener((AppStateManager.OnStateChangeListener) listener.get(harness.app));
        // This runs after AppStateManager.init, so the lock's listeners attach to the new manager.
        LockManager.getInstance().init(harness.app);
    }

    @After
    public void stop() {
        // LockManager is a process-wide singleton. Resetting it keeps one test's lock and error
        // count out of the next.
        LockManager.getInstance().reset(harness.app);
    }

    void pass(long ms) {
        // Advances the main looper's clock by ms and runs every message that falls due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the digits on the number pad the user sees. */
    void type(String digits) {
        for (char c : digits.toCharArray()) {
            // Each key is found by its label, so the digits must be the pad's visible labels.
            harness.clickTextOnTop(String.valueOf(c));
        }
    }

    /** Sets the number password 1234 through the chooser and the two-step setup page. */
    MainActivity signInWithNumberLock() {
        MainActivity main = harness.logIn("alice", "alice123");
        CybezoRedirector.openLockModeChooseForSetup(main);
        LockModeChooseActivity chooser = harness.followTo(LockModeChooseActivity.class);
        StartHarness.click(chooser.findViewById(R.id.area_number_lock));
        LockSetNumberPwdActivity setup = harness.followTo(LockSetNumberPwdActivity.class);
        type("1234");
        // The wait lets the page move on to the confirmation step before the same digits are
        // entered again.
        pass(600);
        type("1234");
        assertTrue(setup.isFinishing());
        assertTrue(LockManager.getInstance().isNumberLockEnabled());
        String stored = harness.app.getSharedPreferences(CybezoConfiguration.settingName, Context.MODE_PRIVATE)
                .getString("lock_number_password", null);
        // Only the hash of the digits is kept, never the digits themselves.
        assertEquals(LockUtils.hashPassword("1234"), stored);
        assertNotEquals("1234", stored);
        return main;
    }

    /** The app goes to the background and a page resumes later: the lock screen opens. */
    LockViewActivity returnToForeground(MainActivity main) {
        // The pause is reported directly. The wait lets it count as going to the background before
        // another page resumes and brings up the lock screen.
        AppStateManager.getInstance().onActivityPaused(main);
        pass(600);
        harness.start(new Intent(harness.app, SettingActivity.class));
        return harness.followTo(LockViewActivity.class);
    }

    @Test
    public void wrongPasswordRefusedRightOneUnlocks() {
        MainActivity main = signInWithNumberLock();
        LockViewActivity lock = returnToForeground(main);

        // A wrong password keeps the lock screen open and the state locked, and counts one error.
        type("0000");
        assertFalse(lock.isFinishing());
        assertEquals(LockManager.Status.locked, LockManager.getInstance().getStatus());
        assertEquals(1, LockManager.getInstance().getErrorCount());
        // The wait lets the error feedback run out before the next entry.
        pass(1000);

        type("1234");
        assertTrue(lock.isFinishing());
        assertEquals(LockManager.Status.unlocked, LockManager.getInstance().getStatus());
        // The right password also resets the error count to 0.
        assertEquals(0, LockManager.getInstance().getErrorCount());
    }

    @Test
    public void autoExitSignsOutAfterFiveWrongPasswords() {
        MainActivity main = signInWithNumberLock();
        CybezoRedirector.openLockSettings(main);
        LockSettingActivity settings = harness.followTo(LockSettingActivity.class);
        // The lock settings page asks for the current password before it opens.
        type("1234");
        harness.clickTextOnTop(settings.getString(R.string.lock_auto_exit));
        assertTrue(LockManager.getInstance().isAutoExitEnabled());
        LockViewActivity lock = returnToForeground(main);
        // Four wrong entries still leave the user signed in. The notice then shows the count 4.
        for (int i = 1; i <= 4; i++) {
            type("9999");
            pass(1000);
            assertTrue(harness.isLoggedIn());
        }
        TextView notice = (TextView) lock.findViewById(R.id.lock_notification);
        assertEquals(lock.getString(R.string.tips_lock_password_error_num, 4), notice.getText().toString());
        type("9999");
        // The fifth wrong entry signs out, which completes asynchronously. Signing out also turns
        // off the number lock.
        harness.waitUntil("the sign-out", () -> !harness.isLoggedIn());
        assertFalse(LockManager.getInstance().isNumberLockEnabled());
    }

    @Test
    public void changePasswordGoesToTheLockModeChooser() {
        MainActivity main = signInWithNumberLock();
        CybezoRedirector.openLockSettings(main);
        LockSettingActivity settings = harness.followTo(LockSettingActivity.class);
        // The first 1234 opens the settings page. The second, after "change password", is the old
        // password the change asks for.
        type("1234");
        harness.clickTextOnTop(settings.getString(R.string.change_password));
        type("1234");
        LockModeChooseActivity chooser = harness.followTo(LockModeChooseActivity.class);
        // The chooser opens in modify mode, so the new password replaces the old one.
        assertTrue(chooser.getIntent().getBooleanExtra("lock_mode_modify_password", false));
        StartHarness.click(chooser.findViewById(R.id.area_number_lock));
        LockSetNumberPwdActivity setup = harness.followTo(LockSetNumberPwdActivity.class);
        type("5678");
        pass(600);
        type("5678");
        assertTrue(LockManager.getInstance().verifyNumberPassword("5678"));
        assertFalse(LockManager.getInstance().verifyNumberPassword("1234"));
    }

    /**
     * Draws a stroke on the page's pattern pad through the centres of the given cells,
     * each {row, column}; the pad puts a cell's row along x and its column along y.
     */
    void drawPattern(android.app.Activity page, int[]... cells) {
        // Idling first lets the pad lay out before touches are sent to it.
        harness.idle();
        PatternView pad = StartHarness.findView(page.getWindow().getDecorView(), PatternView.class);
        int cell = harness.app.getResources().getDimensionPixelOffset(R.dimen.lock_button_size);
        int pitch = cell + 2 * harness.app.getResources().getDimensionPixelOffset(R.dimen.lock_button_margin_spacing);
        // Every event uses the same down time and event time.
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        // A cell's centre is cell/2 + index * pitch, with pitch being the cell plus its margin on
        // both sides. For example, cell 60 and margin 10 give pitch 80, so {2, 1} lands at x =
        // 190, y = 110.
        float x = cell / 2 + cells[0][0] * pitch, y = cell / 2 + cells[0][1] * pitch;
        for (int[] next : cells) {
            float toX = cell / 2 + next[0] * pitch, toY = cell / 2 + next[1] * pitch;
            // Each step moves 1/(4 - step) of the remaining distance, so the fourth step lands
            // exactly on the target: 0 to 80 goes 20, 40, 60, 80. For the first cell the four
            // events repeat the start point, and the first of them is the ACTION_DOWN.
            for (int step = 0; step < 4; step++) {
                x += (toX - x) / (4 - step);
                y += (toY - y) / (4 - step);
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
                action = MotionEvent.ACTION_MOVE;
            }
        }
        // The ACTION_UP at the last point ends the stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        harness.idle();
    }

    @Test
    public void patternLockStoresTheCellsDrawnAndUnlocksWithThem() {
        MainActivity main = harness.logIn("alice", "alice123");
        CybezoRedirector.openLockModeChooseForSetup(main);
        harness.followTo(LockModeChooseActivity.class);
        harness.clickText(main.getString(R.string.lock_mode_pattern));
        LockSetPatternPwdActivity setup = harness.followTo(LockSetPatternPwdActivity.class);
        // three cells along the top row are too short a pattern: refused
        drawPattern(setup, new int[]{0, 0}, new int[]{1, 0}, new int[]{2, 0});
        assertEquals(setup.getString(R.string.pattern_lock_min_num_4),
                ((TextView) setup.findViewById(R.id.lock_notification)).getText().toString());
        assertFalse(LockManager.getInstance().isPatternLockEnabled());
        pass(1000);
        // four cells, the top row and one down, drawn twice
        int[][] pattern = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};
        drawPattern(setup, pattern);
        pass(600);
        drawPattern(setup, pattern);
        assertTrue(setup.isFinishing());
        // The pattern is stored as each cell's row then column, in drawing order:
        // {0,0},{1,0},{2,0},{2,1} gives "00102021".
        assertTrue(LockManager.getInstance().verifyPatternPassword("00102021"));

        LockViewActivity lock = returnToForeground(main);
        // A different four-cell pattern is refused and the screen stays locked.
        drawPattern(lock, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        assertFalse(lock.isFinishing());
        assertEquals(LockManager.Status.locked, LockManager.getInstance().getStatus());
        pass(1000);
        drawPattern(lock, pattern);
        assertTrue(lock.isFinishing());
        assertEquals(LockManager.Status.unlocked, LockManager.getInstance().getStatus());
    }
}
