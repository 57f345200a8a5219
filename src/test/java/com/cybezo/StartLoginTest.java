/*
 * These tests run the app's start and sign-in flows on Robolectric through a StartHarness, which
 * StartTestBase builds fresh for each test over a temporary data folder. Each test opens screens
 * from the login page or from a launch, then checks three things: the error text the page returns,
 * whether another activity was started, and whether a session is logged in. The paths covered are
 * password sign-in, sign-up, logout, the demo account and a restart that reuses a stored session.
 */
package com.cybezo;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.pousheng.R;
import com.cybezo.register.UserInviterCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start jobs through the real classes from the launcher, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends StartTestBase {

    @Test
    public void loginReachesMain() {
        MainActivity main = harness.logIn("alice@example.com", "alice123");
        assertTrue(harness.isLoggedIn());
        // A finished login lands on the main screen, whose tab layout is expected to hold exactly
        // three tabs.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabCount());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        WebPageLoadActivity web = harness.openWebSignIn(harness.openLoginPage());
        // signIn hands back the page's error text; the other tests read a null return as a sign-in
        // with no error.
        assertEquals("wrong login name or password", harness.signIn(web, "alice", "wrong"));
        // No started intent means the sign-in page was not replaced by another screen.
        assertNull(harness.nextStarted());
        assertFalse(web.isFinishing());
        assertFalse(harness.isLoggedIn());
    }

    @Test
    public void emptyFieldShowsTheErrorAndStays() {
        WebPageLoadActivity web = harness.openWebSignIn(harness.openLoginPage());
        // With both fields empty only the login name error shows, so the name is checked before
        // the password.
        assertEquals("login name is empty", harness.signIn(web, "", ""));
        assertEquals("password is empty", harness.signIn(web, "bob", ""));
        assertNull(harness.nextStarted());
        assertFalse(web.isFinishing());
        assertFalse(harness.isLoggedIn());
    }

    @Test
    public void signUpMakesTheAccountAndSignsIn() {
        UserLoginActivity login = harness.openLoginPage();
        StartHarness.click(login.findViewById(R.id.user_register));
        WebPageLoadActivity web = harness.followTo(WebPageLoadActivity.class);
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "Carol Client");
        // This address already belongs to alice, so the first submit must be refused.
        form.put("login", "alice@example.com");
        form.put("password", "carol123");
        // A taken address is refused on the page.
        assertEquals("alice@example.com is already registered", harness.submitPage(web, form));
        assertFalse(harness.isLoggedIn());
        form.put("login", "carol@example.com");
        // A null result means the page accepted the form with the free address.
        assertNull(harness.submitPage(web, form));
        // The new account is signed in and goes on to invite colleagues.
        harness.followTo(UserInviterCreateActivity.class);
        assertTrue(harness.isLoggedIn());
        // The backend's store is read directly to confirm the submitted name was saved on the new
        // account.
        assertEquals("Carol Client", harness.backend.getStore().userByLogin("carol@example.com").name);
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity main = harness.logIn("bob", "bob123");
        harness.logOut(main);
        assertFalse(harness.isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void demoAccountShowsTheGuideThenMain() {
        UserLoginActivity login = harness.openLoginPage();
        StartHarness.click(login.findViewById(R.id.demo_login));
        DemoUserGuid guide = harness.followTo(DemoUserGuid.class);
        assertTrue(harness.isLoggedIn());
        StartHarness.click(guide.findViewById(R.id.demo_login));
        harness.followTo(MainActivity.class);
    }

    @Test
    public void restartWithAKeptSessionSkipsLogin() {
        // The short login name is used here, while loginReachesMain signs the same user in with
        // the full address.
        harness.logIn("alice", "alice123");
        // The process ends: its activities go and the session in memory with them; the stored
        // session (kept by default) stays.
        harness.endActivities();
        harness.forgetSessionInMemory();
        harness.launch();
        Intent next = harness.nextStarted();
        // The first intent the launcher starts targets MainActivity, so the login page is skipped.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent is only recorded, so it is started by hand before the session is checked.
        harness.start(next);
        assertTrue(harness.isLoggedIn());
    }
}
