/*
 * Drives the colleague search and the people pickers through Robolectric against the test backend,
 * with alice signed in before each test. A picker is reached the way the UI reaches it: a tap
 * fires an intent, the harness captures it with nextStarted, and the test then starts it. The
 * picker's result intent is handed back to the opening activity with receiveResult, so the
 * caller's handling of the picked list is checked as well. pickBobAndConfirm is public static so
 * other tests can reuse it. openInvitePicker stores the invite page and its pick intent in fields
 * that the invite tests read after the picker returns.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.contacts.addcontact.AllColleagueSelectManageActivity;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.User;
import com.cybezo.json.JSON;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.search.SearchActivity;
import com.cybezo.search.contact.ContactSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.CommentStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The colleague search and the people pickers from the start, signed in as alice: the @-mention
 * picker of a review (a file comment's is in FileCommentJobsTest), and the colleague pickers of the
 * invite page and of a share link's send page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickersTest extends StartTestBase {
    /**
     * Id of alice's "Documents" folder. It is used both to fetch the folder's collaboration info
     * and as the id of the FolderItem passed to the invite page.
     */
    private static final long DOCUMENTS = 100;
    /**
     * User id that every bob pick is expected to return, whether read from a picker result or from
     * the backend's share sends.
     */
    private static final long BOB = 2;

    /**
     * Set by signIn before each test; every screen a test opens is started from this activity.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = harness.logIn("alice", "alice123");
    }

    @Test
    public void colleagueSearchFindsBobAndNothingForAnUnknownName() {
        // The contacts home is started directly, and the test waits for its search row before
        // tapping it, because the row only exists once the page has drawn.
        Activity home = harness.start(new Intent(main, HomeContactActivity.class));
        harness.waitUntil("the search row", () -> PeopleScreens.shows(home.getString(R.string.search_colleagues)));
        harness.clickText(home.getString(R.string.search_colleagues));
        // The tap starts an implicit intent, so the test checks its action and does not follow a
        // class.
        Intent intent = harness.nextStarted();
        assertEquals("fangcloud.action.search.colleague", intent.getAction());
        // The harness can only start an intent with a component. The component is therefore
        // resolved from the manifest through the package manager, as the system would do for this
        // action.
        intent.setComponent(harness.app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        SearchActivity search = (SearchActivity) harness.start(intent);
        // The search fragment is added after the activity starts, so findFragment returns null
        // until then; the test waits before looking it up.
        harness.waitUntil("the search page", () -> StartHarness.findFragment(search.getSupportFragmentManager(), ContactSearchFragment.class) != null);
        ContactSearchFragment page = StartHarness.findFragment(search.getSupportFragmentManager(), ContactSearchFragment.class);
        // Takes the first EditText under the decor view as the search box.
        EditText box = StartHarness.findView(search.getWindow().getDecorView(), EditText.class);

        box.setText("bob");
        // Setting the text runs the search. The wait polls the adapter until it holds exactly one
        // result, which must be the user with id 2.
        harness.waitUntil("bob found", () -> page.getAdapter().getDataCount() == 1);
        assertEquals(BOB, ((User) page.getAdapter().getItems().get(0)).getId());
        harness.show("colleague_search", search);

        box.setText("nobody-here");
        // Both conditions are needed. The count drops from one to zero only once the new query has
        // answered, and the no-result text proves that the empty page is shown rather than just an
        // empty list.
        harness.waitUntil("the no-result page", () -> page.getAdapter().getDataCount() == 0
                && StartHarness.texts(search.getWindow().getDecorView()).contains(search.getString(R.string.noresult)));
    }

    /**
     * Waits until the picker's list (loaded 200 ms after opening) shows bob, taps his row as shown,
     * confirms; the picker's result.
     */
    public static Intent pickBobAndConfirm(StartHarness harness, Activity picker) {
        // Advances the clock by 200 ms, because the picker loads its list only after that delay;
        // without it the wait below would never see the row.
        View window = picker.getWindow().getDecorView();
        PeopleScreens.passTime(200);
        harness.waitUntil("bob shown in the list", () -> StartHarness.texts(window).contains("Bob Builder"));
        // clickTextOnTop taps the text in the top-most window, so the row that is actually shown
        // is hit.
        harness.clickTextOnTop("Bob Builder");
        harness.show(picker.getClass().getSimpleName(), picker);
        TextView confirm = picker.findViewById(R.id.actionbar_right_text);
        // The confirm label carries the number of ticked people, so "Add (1)" proves that exactly
        // one row is selected before confirming.
        assertEquals("Add (1)", confirm.getText().toString());
        StartHarness.click(confirm);
        // Confirming finishes the picker with RESULT_OK. Its result intent is what the caller
        // receives.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Reads the picker's "selected_list" extra and fails unless it holds exactly one entry. That
     * entry is cast to User and its id returned.
     */
    private static long onlyUserId(Intent result) {
        List<?> picked = (List<?>) result.getSerializableExtra("selected_list");
        assertEquals(1, picked.size());
        return ((User) picked.get(0)).getId();
    }

    @Test
    public void mentionAReviewer() {
        // Uses the first review in the backend's comment store. The message JSON below embeds its
        // id twice, in object_typed_id and in review_id, so that the redirector opens this
        // review's comments.
        CommentStore.Review review = CommentStore.of(harness.backend.getStore()).reviews().get(0);
        Message message = JSON.fromJson("{\"id\": 9, \"type\": \"review\", \"object_typed_id\": \"review_" + review.id
                + "\", \"unread_count\": 1, \"most_recent_message\": {\"review_id\": " + review.id
                + ", \"review_name\": \"plan.txt\", \"content\": \"Please check the dates.\"}}", Message.class);
        CybezoRedirector.openReviewComments(main, message);
        ReviewCommentListActivity page = harness.followTo(ReviewCommentListActivity.class);
        ((EditText) page.findViewById(R.id.comment_input)).getText().append("@");
        // Appending "@" to the comment box makes the review page open the mention picker, which is
        // followed here.
        ReviewAtSelectActivity picker = harness.followTo(ReviewAtSelectActivity.class);
        assertEquals(BOB, onlyUserId(pickBobAndConfirm(harness, picker)));
    }

    /** Taps the "add" cell of the invite page's member grid, as the user does. */
    private static void tapAddMemberCell(Activity inviter) {
        // The member grid is the RecyclerView inside lin_addMember. Its cells may not be laid out
        // under Robolectric, so the loop creates and binds the matching cell itself; the click
        // then reaches the adapter's own listener.
        RecyclerView grid = StartHarness.findView(inviter.findViewById(R.id.lin_addMember), RecyclerView.class);
        ListDelegationAdapter<?> adapter = (ListDelegationAdapter<?>) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            // The add cell is the MenuItemBeen item whose text is "action_add". Other grid items,
            // such as members already added, are skipped.
            if (item instanceof MenuItemBeen && "action_add".equals(((MenuItemBeen) item).text)) {
                RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(i));
                adapter.bindViewHolder(cell, i);
                StartHarness.click(cell.itemView);
                return;
            }
        }
        // Reached only when no item in the grid is the add cell.
        throw new AssertionError("no add cell");
    }

    /**
     * Set by openInvitePicker. The invite tests later pass the picker's result back to this page.
     */
    private InviterInsideCollaberActivity inviter;
    /**
     * The intent the add cell started. It is kept so that receiveResult can answer the same
     * request.
     */
    private Intent pick;

    /** The invite page of alice's "Documents" and, from its "add" cell, the colleague picker. */
    private AllColleagueSelectManageActivity openInvitePicker() throws Exception {
        // The Files home, where the invite starts, lists (and keeps) alice's departments.
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // The wait ends once the Files home lists the "Engineering" department.
        harness.waitUntil("alice's departments", () -> PeopleScreens.rows(main.getWindow().getDecorView()).contains("Engineering"));
        // Fetches the folder's collaboration info synchronously through NetEngine. It is put into
        // the invite page's extras below, together with its owner.
        FolderCollaber info = NetEngine.get().withParams(FileFolderApi.getCollabInfoOnItem(DOCUMENTS, null)).request(FolderCollaber.class).execute();
        FolderItem documents = new FolderItem();
        documents.id = DOCUMENTS;
        documents.name = "Documents";
        inviter = (InviterInsideCollaberActivity) harness.start(new Intent(main, InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", documents).putExtra("item_collab_info", info).putExtra("collaber_owner", info.getCollaberOwner()));
        // The add cell starts the colleague picker. The captured intent is then started as that
        // picker.
        tapAddMemberCell(inviter);
        pick = harness.nextStarted();
        return (AllColleagueSelectManageActivity) harness.start(pick);
    }

    @Test
    public void pickTwoColleaguesToInviteToAFolder() throws Exception {
        AllColleagueSelectManageActivity picker = openInvitePicker();
        View window = picker.getWindow().getDecorView();
        // The picker's first page lists the company's departments and its colleagues. The wait for
        // "Engineering" means the list has loaded.
        harness.waitUntil("the company's departments", () -> PeopleScreens.rows(window).contains("Engineering"));
        // clickRow returns true only when a row with that text was found and tapped. Each tap
        // ticks one colleague.
        assertTrue(PeopleScreens.clickRow(window, "Bob Builder"));
        assertTrue(PeopleScreens.clickRow(window, "Demo User"));
        harness.show("colleague_select", picker);
        TextView confirm = picker.findViewById(R.id.actionbar_right_text);
        // Two ticked rows make the confirm label read "Add (2)".
        assertEquals("Add (2)", confirm.getText().toString());
        StartHarness.click(confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The invite page's member grid takes the two picked colleagues.
        shadowOf(inviter).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        harness.idle();
        AddMemberFragment members = (AddMemberFragment) inviter.getSupportFragmentManager().findFragmentById(R.id.lin_addMember);
        // The member fragment must report bob's id (2) followed by id 3.
        assertEquals(Arrays.asList(BOB, 3L), members.getSelectedUserIds());
    }

    @Test
    public void sendAShareLinkToAPickedColleague() {
        com.cybezo.model.item.FileItem readme = new com.cybezo.model.item.FileItem();
        readme.id = 101;
        readme.name = "readme.txt";
        CybezoRedirector.openShareTask(main, readme);
        com.cybezo.share.ShareTaskActivity share = harness.followTo(com.cybezo.share.ShareTaskActivity.class);
        View loading = share.findViewById(R.id.loading_share_link);
        // The loading view goes away once the share link is fetched or created. The Contacts
        // channel is only tapped after that.
        harness.waitUntil("the link", () -> loading.getVisibility() == View.GONE);
        com.cybezo.share.ShareJobsTest.chooseChannel(share, share.getString(R.string.Contacts));
        com.cybezo.share.SendShareContactActivity send = harness.followTo(com.cybezo.share.SendShareContactActivity.class);
        // The send page uses the same lin_addMember grid as the invite page, so tapAddMemberCell
        // serves both.
        tapAddMemberCell(send);
        Intent pick = harness.nextStarted();
        AllColleagueSelectManageActivity picker = (AllColleagueSelectManageActivity) harness.start(pick);
        // Colleagues only: the company's colleagues, to tick.
        View window = picker.getWindow().getDecorView();
        harness.waitUntil("the colleagues", () -> PeopleScreens.rows(window).contains("Bob Builder"));
        assertTrue(PeopleScreens.clickRow(window, "Bob Builder"));
        harness.show("share_colleague_select", picker);
        StartHarness.click(picker.findViewById(R.id.actionbar_right_text));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The chosen colleague is passed back to the send page, and tapping its confirm then sends
        // the link.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        harness.idle();
        StartHarness.click(send.findViewById(R.id.actionbar_right_text));
        backend.PeopleStore people = backend.PeopleStore.of(harness.backend.getStore());
        // The send is checked in the backend's PeopleStore. Its first share_sends entry must name
        // bob alone.
        harness.waitUntil("the link sent to bob", () -> !people.state.share_sends.isEmpty());
        assertEquals(Arrays.asList(BOB), people.state.share_sends.get(0).user_ids);
        // Waits for the send page's success box, which is shown after the send has finished.
        harness.waitForSuccessBox(send);
    }

    /** The invite picker's department tree, once it lists the named department. */
    private AllColleagueSelectManageActivity openDepartmentTree(String listed) throws Exception {
        // Opens the invite picker and taps its "select department" row, which switches the list to
        // the department tree. The method returns once the named department is listed.
        AllColleagueSelectManageActivity picker = openInvitePicker();
        View window = picker.getWindow().getDecorView();
        String selectDepartment = picker.getString(R.string.select_department);
        harness.waitUntil("the department entry", () -> PeopleScreens.rows(window).contains(selectDepartment));
        assertTrue(PeopleScreens.clickRow(window, selectDepartment));
        harness.waitUntil("the company's departments", () -> PeopleScreens.rows(window).contains(listed));
        return picker;
    }

    /** Taps, in the department tree's row that shows name, the view with the id (NO_ID: the row). */
    private static void tapTreeRow(AllColleagueSelectManageActivity picker, String name, int viewId) {
        // The tree is the RecyclerView with id listView. Every row is created and bound by hand so
        // that its text can be read and its views clicked without a layout pass.
        RecyclerView tree = picker.findViewById(R.id.listView);
        RecyclerView.Adapter<?> adapter = tree.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(tree, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(row, i);
            // The loop does not stop at the first match: every row whose texts contain the name is
            // tapped. With NO_ID the whole row is tapped; otherwise the view with that id inside
            // the row is tapped.
            if (StartHarness.texts(row.itemView).contains(name)) {
                StartHarness.click(viewId == View.NO_ID ? row.itemView : row.itemView.findViewById(viewId));
            }
        }
    }

    @Test
    public void expandingADepartmentInThePickerListsItsChildren() throws Exception {
        // Sales moves under Engineering, so the company level lists Engineering alone.
        harness.backend.getStore().department(12).parent_id = 11;
        // With Sales (department 12) moved under Engineering (11), the company level shows
        // Engineering but not Sales.
        AllColleagueSelectManageActivity picker = openDepartmentTree("Engineering");
        View window = picker.getWindow().getDecorView();
        assertFalse(PeopleScreens.rows(window).contains("Sales"));
        // The row's own tap is its expand arrow.
        tapTreeRow(picker, "Engineering", View.NO_ID);
        // Sales appears only after Engineering is expanded, as its child.
        harness.waitUntil("Engineering's child department", () -> PeopleScreens.rows(window).contains("Sales"));
    }

    @Test
    public void pickADepartmentToInviteToAFolder() throws Exception {
        // In the unchanged store, Sales is listed at the company level. Tapping its checkbox_area
        // ticks the department itself, not its members.
        AllColleagueSelectManageActivity picker = openDepartmentTree("Sales");
        tapTreeRow(picker, "Sales", R.id.checkbox_area);
        harness.show("department_select", picker);
        StartHarness.click(picker.findViewById(R.id.actionbar_right_text));
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selected_list");
        // The result's first selected entry is a Department, and it must have the id 12.
        assertEquals(12L, ((com.cybezo.model.department.Department) picked.get(0)).getId());
    }

}
