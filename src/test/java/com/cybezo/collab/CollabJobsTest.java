/*
 * Robolectric tests that sign in through the shared harness and drive the collaboration screens:
 * the role page, the collaborator detail page, the inside and outside inviters, and the country
 * code picker. After each step they check the backend store through PeopleStore to see what the
 * app's requests changed. Some tests reach a page by tapping from the main activity's second tab.
 * Others start the page directly, with Intent extras built from collaborator info fetched through
 * NetEngine. signIn runs before each test and sets people and main, which the tests and helpers
 * below depend on.
 */
package com.cybezo.collab;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.collab.invite.CountryCodeSelectActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.contacts.addcontact.AllColleagueSelectManageActivity;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Contact;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import backend.PeopleStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collaboration jobs from the start: sign in as alice, owner of "Shared plans" (bob is an
 * editor there) and of the personal folder "Documents", and work on their collaborators as the
 * folder's collaborator page does.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabJobsTest extends StartTestBase {
    /**
     * Ids as the backend store knows them: Shared plans is the collaboration folder where Bob
     * starts as editor, Documents is a personal folder, and PHOENIX is a group id.
     */
    private static final long SHARED_PLANS = 110;
    private static final long DOCUMENTS = 100;
    private static final long BOB = 2;
    private static final long PHOENIX = 20;

    /**
     * Wraps the harness backend's own store, so lookups here see the rows the app's requests
     * wrote.
     */
    private PeopleStore people;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // Built from harness.backend's store rather than a new one, so bobOn and collabsOf read
        // the same data the app's requests change.
        people = PeopleStore.of(harness.backend.getStore());
        main = harness.logIn("alice@example.com", "alice123");
    }

    /**
     * Sets only id and name; every other FolderItem field keeps its default.
     */
    private static FolderItem folder(long id, String name) {
        FolderItem item = new FolderItem();
        item.id = id;
        item.name = name;
        return item;
    }

    /** The folder's collaborators, as the collaborator page loads them. */
    private static FolderCollaber collabInfo(long folderId) throws Exception {
        // execute returns the parsed FolderCollaber directly, so callers can put it into Intent
        // extras straight away.
        return NetEngine.get().withParams(FileFolderApi.getCollabInfoOnItem(folderId, null)).request(FolderCollaber.class).execute();
    }

    /**
     * Entries with a null user are skipped. A missing id throws AssertionError instead of
     * returning null, so the test fails at the lookup rather than later on a null extra.
     */
    private static Collaber collaberOf(FolderCollaber info, long userId) {
        for (Collaber c : info.collab_users_info) {
            if (c.user != null && c.user.getId() == userId) return c;
        }
        throw new AssertionError("no collaborator " + userId);
    }

    /**
     * Reads the store, not the API, and returns null when Bob has no collab row on the folder;
     * tests wait on that null or non-null result to see an invite or a removal land.
     */
    private PeopleStore.Collab bobOn(long folderId) {
        for (PeopleStore.Collab c : people.collabsOf(folderId)) if (c.user_id == BOB) return c;
        return null;
    }

    /**
     * The qualifiers set a 400 by 1600 dp screen for the role page.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ownerChangesACollaboratorsRole() throws Exception {
        CollaberRolesInfoActivity page = openBobsRole();
        harness.show("collaber_roles", page);
        // The co-owner row is shown for Bob, who is an inside collaborator (see openBobsRole).
        assertEquals(View.VISIBLE, page.findViewById(R.id.line_role_coowner).getVisibility());
        StartHarness.click(page.findViewById(R.id.line_role_viewer));
        harness.clickTextOnTop(page.getString(R.string.save));
        // The save goes through the server, so the test polls the store's role until it reads
        // viewer rather than trusting the page's own state.
        harness.waitUntil("the new role on the server", () -> "viewer".equals(bobOn(SHARED_PLANS).role));
        // The success box is checked only after the store shows the change.
        harness.waitForSuccessBox(page);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void aRefusedRoleChangeStaysUnsavedOnBack() throws Exception {
        CollaberRolesInfoActivity page = openBobsRole();
        // Picks viewer first, so the page holds an unsaved edit when the save is refused.
        StartHarness.click(page.findViewById(R.id.line_role_viewer));
        // Bob became the owner meanwhile, whose role the server refuses to change.
        bobOn(SHARED_PLANS).role = "owner";
        harness.clickTextOnTop(page.getString(R.string.save));
        // The server's refusal must surface as the operation-denied message.
        harness.waitForText(page.getString(R.string.exception_collab_operation_denied));
        // Waits until the loading dialog is gone, so the back press below reaches the page itself
        // and not a save still in progress.
        harness.waitUntil("the save ended", () -> !com.cybezo.dialog.MessageBoxFactory.isLoadingShown(page.getSupportFragmentManager()));
        page.onBackPressed();
        // The refused change is still pending, so back asks whether to save instead of closing.
        harness.waitForText(page.getString(R.string.save_current_edit_or_not));
        // The page stays open while that question is on screen.
        assertFalse(page.isFinishing());
    }

    /** Files → Shared plans → its collaborators tab → Bob → his role. */
    private CollaberRolesInfoActivity openBobsRole() throws Exception {
        // Precondition shared by both role tests: Bob starts as editor, so choosing viewer is a
        // real change.
        assertEquals("editor", collaberOf(collabInfo(SHARED_PLANS), BOB).final_role);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        harness.waitForText(main.getString(R.string.collab_about_me));
        harness.clickText(main.getString(R.string.collab_about_me));
        harness.waitForText("Shared plans");
        harness.clickText("Shared plans");
        harness.waitForText(main.getString(R.string.collaber_title));
        harness.clickText(main.getString(R.string.collaber_title));
        harness.waitForText("Bob Builder");
        harness.clickText("Bob Builder");
        // followTo returns the detail activity that the click started.
        CollaberDetailActivity detail = harness.followTo(CollaberDetailActivity.class);
        // Bob is of the owner's enterprise: an inside collaborator, who may become co-owner.
        assertFalse(detail.outside);
        // Tapping the role row opens the role page, which is returned for the test to drive.
        StartHarness.click(detail.findViewById(R.id.lin_collaberrole));
        return harness.followTo(CollaberRolesInfoActivity.class);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void inviteAColleagueAndAGroupTickedOnTwoPickerPages() throws Exception {
        // Files → Personal files → Documents → plus → Internal member → add.
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // Tab 1 holds the file lists; Documents sits under personal files.
        harness.waitForText(main.getString(R.string.personal_files));
        harness.clickText(main.getString(R.string.personal_files));
        harness.waitForText("Documents");
        harness.clickText("Documents");
        harness.waitForText("readme.txt");
        com.cybezo.folderlist.home.HomeFolderStackFragment files = (com.cybezo.folderlist.home.HomeFolderStackFragment) main.getTabLayoutManager().findFragment("files");
        StartHarness.click(files.getActionLayoutManager().getActionView(com.cybezo.actionbar.actions.Action.add));
        // The plus menu's entry sits below its fold until the menu scrolls.
        List<View> roots = StartHarness.rootViews();
        RecyclerView menu = StartHarness.findView(roots.get(roots.size() - 1), RecyclerView.class);
        // Scrolls to the last adapter position so the internal member entry is laid out and can be
        // clicked.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        // ContactsJobsTest's delay helper is called around each menu click here.
        com.cybezo.contacts.ContactsJobsTest.passMenuDelay();
        harness.clickTextOnTop(main.getString(R.string.insidemember));
        com.cybezo.contacts.ContactsJobsTest.passMenuDelay();
        InviterInsideCollaberActivity inviter = harness.followTo(InviterInsideCollaberActivity.class);
        // The member grid's only cell, the add button.
        RecyclerView grid = StartHarness.findView(inviter.findViewById(R.id.lin_addMember), RecyclerView.class);
        // Before anyone is picked, the grid holds a single child, the add button.
        harness.waitUntil("the add cell", () -> grid.getChildCount() == 1);
        StartHarness.click(grid.getChildAt(0));
        AllColleagueSelectManageActivity picker = harness.followTo(AllColleagueSelectManageActivity.class);
        TextView count = picker.findViewById(R.id.actionbar_right_text);
        // Bob on the colleagues page, then the group on the group page.
        harness.waitForText("Bob Builder");
        harness.clickText("Bob Builder");
        // The action bar counter reflects the one colleague ticked so far.
        assertEquals("Add (1)", count.getText().toString());
        harness.clickText(picker.getString(R.string.select_group));
        // The group page loads its list 200 ms after it opens.
        com.cybezo.contacts.ContactsJobsTest.passMenuDelay();
        harness.waitForText("Project Phoenix");
        harness.clickText("Project Phoenix");
        // Confirming in the action bar sets the picker's result.
        StartHarness.click(picker.findViewById(R.id.actionbar_right_text));
        // Robolectric does not pass a finished activity's result back to its caller by itself, so
        // the picker's result code and Intent are handed to the inviter explicitly.
        shadowOf(inviter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs the queued main-thread work so the inviter shows both picks before Send is tapped.
        harness.idle();
        harness.clickText(inviter.getString(R.string.send));
        // Both a user row for Bob and a group row for Phoenix must appear on Documents before the
        // invite counts as done.
        harness.waitUntil("bob and the group invited", () -> bobOn(DOCUMENTS) != null
                && people.collabsOf(DOCUMENTS).stream().anyMatch(c -> c.group_id == PHOENIX));
        harness.waitForSuccessBox(inviter);
    }

    @Test
    public void ownerRemovesACollaborator() throws Exception {
        FolderCollaber info = collabInfo(SHARED_PLANS);
        // Opens the detail page directly, with Bob as the collaborator shown and user 1 as the
        // current collaberator, both taken from the server's info.
        Intent intent = new Intent(main, CollaberDetailActivity.class)
                .putExtra("collaber_info", collaberOf(info, BOB))
                .putExtra("collaber_current", collaberOf(info, 1))
                .putExtra("ItemInfo", folder(SHARED_PLANS, "Shared plans"));
        CollaberDetailActivity page = (CollaberDetailActivity) harness.start(intent);
        harness.clickText(page.getString(R.string.remove_collaber_from_collab_folder));
        com.cybezo.contacts.ContactsJobsTest.layOutWindows();
        harness.clickText(page.getString(R.string.ok));
        com.cybezo.contacts.ContactsJobsTest.passMenuDelay();
        // Waits for Bob's collab row to disappear from the store.
        harness.waitUntil("bob removed on the server", () -> bobOn(SHARED_PLANS) == null);
        // The folder item keeps its own collaborator_ids list, which must lose Bob as well.
        assertFalse(harness.backend.getStore().item(SHARED_PLANS).collaborator_ids.contains(BOB));
        harness.waitForSuccessBox(page);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
    public void aGroupCollaboratorIsListedAndOpensAsInside() throws Exception {
        // Adds Phoenix as a viewer collaborator of Shared plans in the store before the list
        // loads, so the collaborators tab has a group row to show.
        people.addCollab(SHARED_PLANS, 0, PHOENIX, "viewer", true, 1);
        // Files → Shared plans → its collaborators tab: the group's row, then its page.
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        harness.waitForText(main.getString(R.string.collab_about_me));
        harness.clickText(main.getString(R.string.collab_about_me));
        harness.waitForText("Shared plans");
        harness.clickText("Shared plans");
        harness.waitForText(main.getString(R.string.collaber_title));
        harness.clickText(main.getString(R.string.collaber_title));
        // A group row's text is the group name followed by the bracketed member count string,
        // formatted here with 2.
        String row = "Project Phoenix" + main.getString(R.string.member_by_count_with_bracket, 2);
        harness.waitForText(row);
        harness.clickText(row);
        // A group collaborator opens its detail page as inside, like Bob.
        assertFalse(harness.followTo(CollaberDetailActivity.class).outside);
    }

    /**
     * Builds the inside inviter with Bob already in selected_list, so no picker step is needed.
     * The folder's server info supplies both the collab info extra and the owner extra.
     */
    private InviterInsideCollaberActivity openInsideInviter(long folderId, String name) throws Exception {
        FolderCollaber info = collabInfo(folderId);
        Contact bob = new Contact();
        bob.setId(BOB);
        bob.setName("Bob Builder");
        ArrayList<Serializable> selected = new ArrayList<>();
        selected.add(bob);
        Intent intent = new Intent(main, InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", folder(folderId, name))
                .putExtra("item_collab_info", info)
                .putExtra("collaber_owner", info.getCollaberOwner())
                .putExtra("selected_list", selected);
        return (InviterInsideCollaberActivity) harness.start(intent);
    }

    @Test
    public void inviteAColleagueToAPersonalFolder() throws Exception {
        // Documents has no collaborators yet, so sending invites Bob there.
        InviterInsideCollaberActivity page = openInsideInviter(DOCUMENTS, "Documents");
        harness.show("invite_inside", page);
        harness.clickText(page.getString(R.string.send));
        harness.waitUntil("bob invited", () -> bobOn(DOCUMENTS) != null);
        harness.waitForSuccessBox(page);
        PeopleStore.Collab invite = bobOn(DOCUMENTS);
        // The invite is stored with the editor role and stays unaccepted until Bob answers.
        assertEquals("editor", invite.role);
        assertFalse(invite.accepted);
        // The folder is a collaboration now.
        assertEquals("collab", harness.backend.getStore().item(DOCUMENTS).space);
    }

    @Test
    public void invitingSomeoneAlreadyInShowsWhoWasAlreadyThere() throws Exception {
        // Bob is already a collaborator on Shared plans, so this send produces the partial-result
        // box instead of a new row.
        InviterInsideCollaberActivity page = openInsideInviter(SHARED_PLANS, "Shared plans");
        harness.clickText(page.getString(R.string.send));
        harness.waitUntil("the partial-result box",
                () -> page.getSupportFragmentManager().findFragmentByTag("invite_result") != null);
        // The box is found by its fragment tag and must name Bob among those already there.
        assertTrue(harness.texts(page.getSupportFragmentManager().findFragmentByTag("invite_result").getView())
                .toString().contains("Bob Builder"));
        // Exactly one row for Bob proves the repeat invite added no duplicate.
        assertEquals(1, people.collabsOf(SHARED_PLANS).stream().filter(c -> c.user_id == BOB).count());
    }

    @Test
    public void inviteAnOutsideCollaboratorByEmail() throws Exception {
        FolderCollaber info = collabInfo(SHARED_PLANS);
        Intent intent = new Intent(main, InviterOutsideCollabActivity.class)
                .putExtra("ItemInfo", folder(SHARED_PLANS, "Shared plans"))
                .putExtra("item_collab_info", info)
                .putExtra("collaber_owner", info.getCollaberOwner());
        InviterOutsideCollabActivity page = (InviterOutsideCollabActivity) harness.start(intent);
        harness.clickText(page.getString(R.string.email));
        // The e-mail field exists only after the e-mail tab is shown, so the test waits before
        // looking it up.
        harness.waitUntil("the e-mail tab", () -> page.findViewById(R.id.et_email) != null);
        EditText email = page.findViewById(R.id.et_email);
        email.setText("carol@partner.example");
        harness.show("invite_outside", page);
        harness.clickText(page.getString(R.string.send));
        // The external account alone is not enough; the wait also expects the store to list three
        // collab rows on Shared plans.
        harness.waitUntil("carol invited", () -> people.externalByLogin("carol@partner.example") != null
                && people.collabsOf(SHARED_PLANS).size() == 3);
        harness.waitForSuccessBox(page);
    }

    @Test
    public void countryCodesComeFromTheShippedList() {
        CountryCodeSelectActivity page = (CountryCodeSelectActivity) harness.start(new Intent(main, CountryCodeSelectActivity.class));
        RecyclerView list = page.findViewById(R.id.list);
        // More than 40 entries shows the full list has loaded, not just a partial adapter.
        harness.waitUntil("the codes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 40);
        harness.show("country_codes", page);

        // The code above a letter's title has no divider, so it keeps no gap for one once drawn.
        int titleType = list.getAdapter().getItemViewType(0);
        int secondTitle = 1;
        // Scans forward to the second title; the loop needs at least two letter titles in the
        // list.
        while (list.getAdapter().getItemViewType(secondTitle) != titleType) {
            secondTitle++;
        }
        // For example, with titles at positions 0 and 5, above is 4, the last code under the first
        // letter.
        int above = secondTitle - 1;
        // Scrolling brings that code on screen so its view holder is bound and its decoration
        // measured.
        list.scrollToPosition(above);
        harness.show("country_codes_second_letter", page);
        // The holder can be null until layout runs, so the wait checks for it before reading its
        // bottom decoration height, which must be 0.
        harness.waitUntil("no gap above the title", () -> list.findViewHolderForAdapterPosition(above) != null
                && list.getLayoutManager().getBottomDecorationHeight(list.findViewHolderForAdapterPosition(above).itemView) == 0);
    }
}
