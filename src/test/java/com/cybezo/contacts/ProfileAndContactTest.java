/*
 * Tests three pages reached after signIn logs alice in. Her own profile, opened from the Mine tab,
 * is checked for its storage line and renamed through an edit box. Bob's contact card is checked
 * for its call, SMS and mail actions. The admin page deletes bob after he is reached from a
 * starred row on the contacts home. Each test drives the real screens, captures started Intents
 * with harness.nextStarted and checks the backend store for the effect.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.dialog.BaseEditTextMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.settings.MyUserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.PeopleStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, a colleague's contact card and the admin's deletion of a colleague, from the start
 * signed in as alice (admin of Example Enterprise).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndContactTest extends StartTestBase {
    /**
     * User id of bob in the backend; alice is user 1.
     */
    private static final long BOB = 2;

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = harness.logIn("alice", "alice123");
    }

    @Test
    public void myProfileShowsTheStorageAndRenames() {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        // Once the tab at index 2 is selected, user_info_area existing is the sign the Mine page
        // is built.
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.user_info_area) != null);
        StartHarness.click(main.findViewById(R.id.user_info_area));
        MyUserDetailActivity profile = harness.followTo(MyUserDetailActivity.class);
        TextView space = profile.findViewById(R.id.server_space);
        // used / total: nothing of alice's counts yet against her 10 GB.
        harness.waitUntil("the storage", () -> space.getText().toString().matches(".+/10(\\.0+)? ?GB"));
        harness.show("my_profile", profile);

        harness.clickText(profile.getString(R.string.name));
        harness.idle();
        MyUserInfoFragment page = null;
        // Keeps the last MyUserInfoFragment among the profile's fragments; the name box is its
        // child tagged update_name.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            page = f instanceof MyUserInfoFragment ? (MyUserInfoFragment) f : page;
        }
        BaseEditTextMessageBox box = (BaseEditTextMessageBox) page.getChildFragmentManager().findFragmentByTag("update_name");
        // The box starts filled with the current name.
        assertEquals("Alice Admin", box.getEditText().getText().toString());
        box.getEditText().setText("Alice Archer");
        harness.clickText(profile.getString(R.string.ok));
        // Passes only once the backend holds the new name and some window shows it.
        harness.waitUntil("the new name on the server and the page",
                () -> "Alice Archer".equals(harness.backend.getStore().userById(1).name) && PeopleScreens.shows("Alice Archer"));
    }

    @Test
    public void contactCardShowsTheDepartmentAndCallsTextsAndMails() {
        // bob is given no department, phone or mail, so what the card shows comes from the
        // backend.
        Contact bob = new Contact();
        bob.setId(BOB);
        bob.setName("Bob Builder");
        CybezoRedirector.openContactDetail(main, bob, -1L);
        ContactDetailActivity card = harness.followTo(ContactDetailActivity.class);
        TextView department = card.findViewById(R.id.group);
        harness.waitUntil("bob's department", () -> "Engineering".contentEquals(department.getText()));
        harness.show("contact_card", card);

        StartHarness.click(card.findViewById(R.id.img_phone));
        Intent dial = harness.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number, so no call is placed.
        assertEquals(Uri.parse("tel:13800000002"), dial.getData());
        StartHarness.click(card.findViewById(R.id.sms));
        assertEquals(Uri.parse("smsto:13800000002"), harness.nextStarted().getData());
        // The mail goes to the address the card shows (bob signs in as "bob").
        StartHarness.click(card.findViewById(R.id.email));
        Intent mail = harness.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:bob@example.com"), mail.getData());
    }

    @Test
    public void adminDeletesAColleagueFromTheContactsHome() {
        // Bookmark 9002 owned by user 1 with typed id user_2 stars bob for alice, so he is listed
        // on the contacts home.
        PeopleStore.Bookmark star = new PeopleStore.Bookmark();
        star.id = 9002;
        star.user_id = 1;
        star.typed_id = "user_" + BOB;
        PeopleStore.of(harness.backend.getStore()).state.bookmarks.add(star);
        Activity home = harness.start(new Intent(main, HomeContactActivity.class));
        harness.waitUntil("bob on the contacts home", () -> PeopleScreens.rows(home.getWindow().getDecorView()).contains("Bob Builder"));
        // As admin, tapping bob's row opens the admin page for him and not the plain card.
        assertTrue(PeopleScreens.clickRow(home.getWindow().getDecorView(), "Bob Builder"));
        ContactManagerDetail page = harness.followTo(ContactManagerDetail.class);
        harness.waitUntil("the delete action", () -> page.findViewById(R.id.lin_delete).getVisibility() == android.view.View.VISIBLE);

        StartHarness.click(page.findViewById(R.id.lin_delete));
        PeopleScreens.layOutWindows();
        harness.clickText(page.getString(R.string.delete));
        PeopleScreens.passMenuDelay();
        harness.waitUntil("bob deleted on the server", () -> harness.backend.getStore().userById(BOB) == null);
        // The "deleted" box replaces the spinner and closes the page when it goes.
        harness.waitUntil("the result box", () -> PeopleScreens.shows(page.getString(R.string.deleted)));
        // Two seconds on the paused clock are enough for the box to go.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        harness.waitUntil("the page to close", page::isFinishing);
        // No loading spinner may be left on the page.
        assertFalse(MessageBoxFactory.isLoadingShown(page.getSupportFragmentManager()));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(harness.backend.getStore().userById(BOB));
        assertTrue(home != null);
    }
}
