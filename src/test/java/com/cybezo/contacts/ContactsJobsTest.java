package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.register.UserInviterCreateActivity;
import com.cybezo.register.UserInviterSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.PeopleStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact jobs from the start: sign in as alice (admin of Example Enterprise), then open the
 * colleague pages as the Mine tab, the department list and the contact rows do.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private static final long BOB = 2;

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    private StartHarness harness;
    private PeopleStore people;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
        people = PeopleStore.of(harness.backend.getStore());
        main = harness.logIn("alice@example.com", "alice123");
    }

    @After
    public void stop() {
        harness.close();
    }

    static boolean shows(String text) {
        for (View root : StartHarness.rootViews()) {
            if (StartHarness.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Contact bob() {
        Contact bob = new Contact();
        bob.setId(BOB);
        bob.setName("Bob Builder");
        return bob;
    }

    @Test
    public void colleaguesHomeShowsMyDepartmentsAndStarredColleagues() {
        people.state.bookmarks.add(star(BOB));
        Activity home = harness.start(new Intent(main, HomeContactActivity.class));
        harness.waitUntil("the starred colleague", () -> shows("Bob Builder"));
        harness.waitUntil("my departments", () -> shows("Engineering"));
        harness.show("contacts_home", home);
    }

    private static PeopleStore.Bookmark star(long userId) {
        PeopleStore.Bookmark b = new PeopleStore.Bookmark();
        b.id = 9000 + userId;
        b.user_id = 1;
        b.typed_id = "user_" + userId;
        return b;
    }

    @Test
    public void companyTreeShowsTheDepartmentsOneLevelAtATime() {
        Activity tree = harness.start(new Intent(main, ContactDepartmentListActivityV2.class));
        harness.waitUntil("the sub-departments", () -> shows("Engineering") && shows("Sales"));
        harness.show("company_tree", tree);
    }

    @Test
    public void contactDetailStarsAndUnstarsAColleague() {
        CybezoRedirector.openContactDetail(main, bob(), -1L);
        ContactDetailActivity detail = harness.followTo(ContactDetailActivity.class);
        harness.waitUntil("bob's phone", () -> shows("13800000002"));
        harness.show("contact_detail", detail);
        View star = detail.findViewById(R.id.user_mark_star);
        harness.waitUntil("the star", () -> star.getVisibility() == View.VISIBLE);

        StartHarness.click(star);
        harness.waitUntil("bob starred", () -> people.starredUserIds(1).contains(BOB));
        harness.waitUntil("the loading box to go", () -> !isLoading(detail));

        StartHarness.click(star);
        harness.waitUntil("bob unstarred", () -> !people.starredUserIds(1).contains(BOB));
    }

    private static boolean isLoading(ContactDetailActivity page) {
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getChildFragmentManager().findFragmentByTag("loading") != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupMembersAreListedUnderTheirLetters() {
        Group group = new Group();
        group.setId(20);
        group.setName("Project Phoenix");
        CybezoRedirector.openGroupMembers(main, group, false);
        Activity page = harness.followTo(GroupMemberListActivityV2.class);
        harness.waitUntil("the members", () -> shows("Alice Admin") && shows("Bob Builder"));
        // Section titles are the first letters.
        assertTrue(shows("A"));
        assertTrue(shows("B"));
        harness.show("group_members", page);
    }

    @Test
    public void adminDeletesAColleagueAlreadyDeletedElsewhere() throws Exception {
        Intent intent = new Intent(main, ContactManagerDetail.class).putExtra("contact", bob());
        ContactManagerDetail page = (ContactManagerDetail) harness.start(intent);
        View delete = page.findViewById(R.id.lin_delete);
        harness.waitUntil("the delete action", () -> delete.getVisibility() == View.VISIBLE);

        // Another administrator deletes bob meanwhile.
        NetworkManager nm = NetworkManager.getOrCreateInstance(main);
        assertTrue(nm.deleteUsers(new long[]{BOB}, null));
        assertNull(harness.backend.getStore().userById(BOB));

        StartHarness.click(delete);
        harness.clickText(page.getString(R.string.delete));
        // The server answers user_already_deleted: the page says so and closes as deleted.
        harness.waitUntil("the already-deleted alert",
                () -> page.getSupportFragmentManager().findFragmentByTag("alreadyDelete") != null);
        harness.clickText(page.getString(R.string.ok));
        harness.waitUntil("the page to close", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().hasExtra("deleted_contact"));
    }

    @Test
    public void anEmptyColleagueSearchFindsNoOne() throws Exception {
        NetworkManager nm = NetworkManager.getOrCreateInstance(main);
        assertTrue(nm.searchContactsPaged(null, "zzz", true, true, true, false, 1).contacts.isEmpty());
        assertFalse(nm.searchContactsPaged(null, "bob", true, false, false, false, 1).contacts.isEmpty());
        assertEquals(Collections.emptyList(), nm.searchContactsPaged(null, "zzz", true, true, true, false, 1).groups);
    }

    @Test
    public void adminCreatesTheEnterpriseInviteLink() {
        Activity create = harness.start(new Intent(main, UserInviterCreateActivity.class));
        StartHarness.click(create.findViewById(R.id.createAndSend));
        harness.waitUntil("the link on the server", () -> people.state.invite_link != null);
        assertTrue(people.state.invite_link.due_time > backend.Store.nowSeconds());
        UserInviterSendActivity send = harness.followTo(UserInviterSendActivity.class);
        harness.show("invite_send", send);
    }
}
