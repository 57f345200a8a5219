/*
 * Drives the contact screens end to end under Robolectric against the harness's in-process
 * backend. Each test signs in as alice in signIn and seeds or changes backend state through
 * PeopleStore or NetworkManager. It then opens a page by Intent or CybezoRedirector and polls with
 * harness.waitUntil until list rows, views or backend state match. Rows are read by binding every
 * adapter position into a fresh view holder, so positions off screen count too. Delayed dialog
 * work runs only after the tests move the paused main looper's clock.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.support.v7.widget.RecyclerView;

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
public class ContactsJobsTest extends StartTestBase {
    /**
     * User id of bob in the backend's seeded data; the signed-in alice is user 1, the owner id
     * used by star and starredUserIds.
     */
    private static final long BOB = 2;

    /**
     * View onto the harness backend's people state, read and written directly to set up and check
     * the server side.
     */
    private PeopleStore people;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // Built from the same store the harness backend serves, so changes here are what the app's
        // requests see.
        people = PeopleStore.of(harness.backend.getStore());
        // Signs in with an email where the other tests use the bare name; the returned
        // MainActivity is the context for later Intents and redirects.
        main = harness.logIn("alice@example.com", "alice123");
    }

    /**
     * True once any root window, dialogs included, has an element equal to the text; the match is
     * on whole texts, not substrings.
     */
    static boolean shows(String text) {
        for (View root : StartHarness.rootViews()) {
            if (StartHarness.texts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of every row of the page's list, each row bound as the list binds it. */
    static List<String> rowTexts(Activity page) {
        List<String> out = new ArrayList<>();
        for (View root : StartHarness.rootViews()) {
            // Each window whose R.id.list has an adapter adds its rows; windows without such a
            // list are skipped.
            RecyclerView list = root.findViewById(R.id.list);
            if (list == null || list.getAdapter() == null) continue;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A new holder per position, bound directly, yields every row's texts even for
                // positions the list has not laid out.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.addAll(StartHarness.texts(holder.itemView));
            }
        }
        return out;
    }

    /**
     * The bottom menu dialog acts on a tapped row 200 ms later, once it has started closing; the
     * paused main looper's clock has to be moved past that.
     */
    public static void passMenuDelay() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Lays out every window (dialogs are not drawn here), so their lists make their rows. */
    public static void layOutWindows() {
        for (View root : StartHarness.rootViews()) {
            // Width is forced to 1080 px and height capped at 1920 px, so a dialog's list gets a
            // size and creates row views that clickText can find.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    /**
     * Sets only what the openers need: id 2 and the display name the checks look for.
     */
    private static Contact bob() {
        Contact bob = new Contact();
        bob.setId(BOB);
        bob.setName("Bob Builder");
        // As the server lists him: an active account.
        bob.set_active(true);
        return bob;
    }

    @Test
    public void colleaguesHomeShowsMyDepartmentsAndStarredColleagues() {
        // Starring bob for user 1 on the backend before the page loads is what puts him among the
        // starred colleagues.
        people.state.bookmarks.add(star(BOB));
        Activity home = harness.start(new Intent(main, HomeContactActivity.class));
        try {
            // Both texts must be present in the same poll; the department row joins the enterprise
            // and department names with a slash.
            harness.waitUntil("the starred colleague and my departments",
                    () -> rowTexts(home).contains("Bob Builder") && rowTexts(home).contains("Example Enterprise/Engineering"));
        } catch (AssertionError e) {
            // On timeout the page is passed to harness.show under a failure name, and the error is
            // rethrown carrying the rows that were listed instead.
            harness.show("contacts_home_failed", home);
            throw new AssertionError("rows: " + rowTexts(home), e);
        }
        harness.show("contacts_home", home);
    }

    /**
     * Builds the backend's bookmark for a star owned by user 1; for bob, star(2) yields id 9002
     * and typed_id user_2.
     */
    private static PeopleStore.Bookmark star(long userId) {
        PeopleStore.Bookmark b = new PeopleStore.Bookmark();
        b.id = 9000 + userId;
        b.user_id = 1;
        b.typed_id = "user_" + userId;
        return b;
    }

    @Test
    public void companyTreeShowsTheDepartmentsOneLevelAtATime() {
        // As the home page's department row opens it: the root department of the enterprise.
        com.cybezo.model.department.Department root = new com.cybezo.model.department.Department();
        root.setId(10);
        root.setName("Example Enterprise");
        CybezoRedirector.openDepartmentList(main, root, true);
        Activity tree = harness.followTo(ContactDepartmentListActivityV2.class);
        // Passes once both sub-department names are rows of the tree page's list.
        harness.waitUntil("the sub-departments", () -> rowTexts(tree).contains("Engineering") && rowTexts(tree).contains("Sales"));
        harness.show("company_tree", tree);
    }

    @Test
    public void contactDetailStarsAndUnstarsAColleague() {
        // bob() carries no phone, so 13800000002 appearing shows the detail was loaded from the
        // backend.
        CybezoRedirector.openContactDetail(main, bob(), -1L);
        ContactDetailActivity detail = harness.followTo(ContactDetailActivity.class);
        harness.waitUntil("bob's phone", () -> shows("13800000002"));
        harness.show("contact_detail", detail);
        View star = detail.findViewById(R.id.user_mark_star);
        // Clicking before the star is visible and has a listener would do nothing, so both are
        // waited for.
        harness.waitUntil("the star", () -> star.getVisibility() == View.VISIBLE && star.hasOnClickListeners());

        StartHarness.click(star);
        // The check is on the backend: starredUserIds(1) lists the user ids user 1 has starred.
        harness.waitUntil("bob starred", () -> people.starredUserIds(1).contains(BOB));
        // The box must be gone before the next tap, so the second click starts from the page
        // alone.
        letResultBoxClose(detail);

        StartHarness.click(star);
        harness.waitUntil("bob unstarred", () -> !people.starredUserIds(1).contains(BOB));
        letResultBoxClose(detail);
    }

    /**
     * Waits for the success box and lets the 1.5 s it stays up pass on the paused main looper's
     * clock, so it has closed itself before the next step.
     */
    private void letResultBoxClose(ContactDetailActivity page) {
        // Scans each top-level fragment's child fragments for an added one whose type argument is
        // LoadingBuilder.Type.success; null entries are skipped.
        harness.waitUntil("the success box", () -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                for (android.support.v4.app.Fragment box : f == null ? java.util.Collections.<android.support.v4.app.Fragment>emptyList()
                        : f.getChildFragmentManager().getFragments()) {
                    if (box != null && box.isAdded() && box.getArguments() != null
                            && com.cybezo.dialog.LoadingBuilder.Type.success == box.getArguments().getSerializable("type")) {
                        return true;
                    }
                }
            }
            return false;
        });
        // Two seconds covers the 1.5 s the box stays up, with half a second to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void groupMembersAreListedUnderTheirLetters() {
        // Only id 20 and the name are set, so the member names listed have to come from the
        // backend's group.
        Group group = new Group();
        group.setId(20);
        group.setName("Project Phoenix");
        CybezoRedirector.openGroupMembers(main, group, false);
        Activity page = harness.followTo(GroupMemberListActivityV2.class);
        harness.waitUntil("the members shown", () -> StartHarness.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("Alice Admin", "Bob Builder")));
        // Section titles are the first letters.
        List<String> shown = StartHarness.texts(page.getWindow().getDecorView());
        // Alice Admin and Bob Builder begin with A and B, so both section titles must be present;
        // the shown texts are the failure message.
        assertTrue(shown.toString(), shown.contains("A") && shown.contains("B"));
        harness.show("group_members", page);
    }

    @Test
    public void adminDeletesAColleagueAlreadyDeletedElsewhere() throws Exception {
        // The admin page gets bob directly as its contact extra, without passing through the
        // contacts list.
        Intent intent = new Intent(main, ContactManagerDetail.class).putExtra("contact", bob());
        ContactManagerDetail page = (ContactManagerDetail) harness.start(intent);
        View delete = page.findViewById(R.id.lin_delete);
        harness.waitUntil("the delete action", () -> delete.getVisibility() == View.VISIBLE);

        // Another administrator deletes bob meanwhile.
        NetworkManager nm = NetworkManager.getOrCreateInstance(main);
        // Deletes bob on the server before the tap; assertNull confirms the backend no longer has
        // him.
        assertTrue(nm.deleteUsers(new long[]{BOB}, null));
        assertNull(harness.backend.getStore().userById(BOB));

        StartHarness.click(delete);
        // Lays out the bottom menu so its Delete entry exists as a view for clickText.
        layOutWindows();
        harness.clickText(page.getString(R.string.delete));
        // Without moving the clock past the menu's 200 ms delay, the delete request is never sent.
        passMenuDelay();
        // The server answers user_already_deleted: the page says so and closes as deleted.
        harness.waitUntil("the already-deleted alert",
                () -> page.getSupportFragmentManager().findFragmentByTag("alreadyDelete") != null);
        harness.clickText(page.getString(R.string.ok));
        harness.waitUntil("the page to close", page::isFinishing);
        // Even for a user already gone, the page must finish with RESULT_OK and a deleted_contact
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().hasExtra("deleted_contact"));
    }

    @Test
    public void anEmptyColleagueSearchFindsNoOne() throws Exception {
        NetworkManager nm = NetworkManager.getOrCreateInstance(main);
        // Queries the backend with no UI: zzz matches nothing, while bob with the narrower flags
        // matches at least one contact.
        assertTrue(nm.searchContactsPaged(null, "zzz", true, true, true, false, 1).contacts.isEmpty());
        assertFalse(nm.searchContactsPaged(null, "bob", true, false, false, false, 1).contacts.isEmpty());
        // groups is compared with an empty list, so a null list in the response would also fail.
        assertEquals(Collections.emptyList(), nm.searchContactsPaged(null, "zzz", true, true, true, false, 1).groups);
    }

    @Test
    public void adminCreatesTheEnterpriseInviteLink() {
        Activity create = harness.start(new Intent(main, UserInviterCreateActivity.class));
        harness.clickText(create.getString(R.string.invitelink_create_and_send));
        // Polls the backend until the create request has stored a link.
        harness.waitUntil("the link on the server", () -> people.state.invite_link != null);
        // The stored link's due time must lie in the future by the backend's own clock.
        assertTrue(people.state.invite_link.due_time > backend.Store.nowSeconds());
        // followTo picks up the send page that the create page starts after the link exists.
        UserInviterSendActivity send = harness.followTo(UserInviterSendActivity.class);
        harness.show("invite_send", send);
    }
}
