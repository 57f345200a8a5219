/*
 * Exercises folder creation, renaming, following, version history and feeds through the real
 * screens, and checks each outcome in the backend's store. Creation and renaming open their
 * activity from the personal space, type a name and press OK. The test then waits either for the
 * activity to finish or for the name-conflict message while it stays open. The history test signs
 * in two users in turn, uploads a new version from each through the transfer manager, and reads
 * the version and feed lists row by row. stopUploads destroys the transfer manager after each
 * test, so its shared instance does not carry into the next.
 */
package com.cybezo.folderlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.workbench.message.MessageListTest;
import com.renvanix.TransportManagerNew;

import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.RenameFileActivity;
import com.cybezo.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.pousheng.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating folders from the personal space's create menu, against the backend replacement:
 * a new name is created, an empty name and a taken name are refused and the screen stays.
 * Renaming from a row's item menu, where a taken name is refused the same way; following and
 * unfollowing from it; the version history and feeds of a file that two users wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesOperationsTest extends FilesTestBase {

    private CreateNewFolderActivity openCreateFolder() {
        openPersonalSpace();
        // What the plus menu's "Create folder" entry does on this page.
        try {
            // The page keeps its processor in a private field, so reflection reaches it; the call
            // passes the personal-space location and the same label the menu entry shows, just as
            // tapping that entry would.
            java.lang.reflect.Field field = PersonalFolderFragment.class.getDeclaredField("eventProcesser");
            field.setAccessible(true);
            ItemEventProcesser processor = (ItemEventProcesser) field.get(topPage());
            processor.handleCreateMenuSelection(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), main.getString(R.string.create_folder));
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of surfacing as a checked
            // exception.
            throw new AssertionError(e);
        }
        return harness.followTo(CreateNewFolderActivity.class);
    }

    private long countNamed(String name) {
        Store store = backend().getStore();
        // Counts only the root's direct children, parent 0, where the personal space's top-level
        // folders sit.
        return store.children(0L).stream().filter(i -> name.equals(i.name)).count();
    }

    private void typeAndConfirm(CreateNewFolderActivity create, String name) {
        ((EditText) create.findViewById(R.id.create_name_edit)).setText(name);
        // setText fills the field without a keyboard; the OK tap then submits whatever the field
        // holds.
        harness.clickText(create.getString(R.string.ok));
    }

    @Test
    public void createFolder() {
        CreateNewFolderActivity create = openCreateFolder();
        show("files-create-folder", create);
        typeAndConfirm(create, "Reports");
        harness.waitUntil("the created folder", () -> create.isFinishing());
        // A count of exactly 1 shows the folder was stored once, not only that the screen closed.
        assertEquals(1, countNamed("Reports"));
        Intent result = shadowOf(create).getResultIntent();
        assertNotNull(result);
        // Creation sets a result intent carrying the "CreateFolder" extra for the page that
        // started it.
        assertTrue(result.hasExtra("CreateFolder"));
    }

    @Test
    public void createFolderRefusesEmptyAndTakenNames() {
        CreateNewFolderActivity create = openCreateFolder();
        // A name of spaces only is refused: the screen is still open when checked right after the
        // tap.
        typeAndConfirm(create, "   ");
        assertFalse(create.isFinishing());

        typeAndConfirm(create, "Documents");
        // The taken name brings up the conflict message, the screen stays, and the count stays 1,
        // so no second Documents was stored.
        waitForText(create.getString(R.string.exception_item_name_conflicted));
        assertFalse(create.isFinishing());
        assertEquals(1, countNamed("Documents"));
    }

    private RenameFileActivity openRename(String name) {
        openPersonalSpace();
        openItemMenu(name);
        chooseEntry(main.getString(R.string.rename));
        return harness.followTo(RenameFileActivity.class);
    }

    private void typeNewName(RenameFileActivity rename, String name) {
        ((EditText) rename.findViewById(R.id.rename_edit)).setText(name);
        harness.clickText(rename.getString(R.string.ok));
    }

    @Test
    public void renameFileFromItsMenu() {
        RenameFileActivity rename = openRename("notes.txt");
        // The rename field opens filled with the item's current name.
        assertEquals("notes.txt", ((EditText) rename.findViewById(R.id.rename_edit)).getText().toString());
        show("files-rename", rename);
        typeNewName(rename, "todo.txt");
        harness.waitUntil("the renamed file", () -> rename.isFinishing());
        assertEquals("todo.txt", backend().getStore().item(102).name);

        // Handing the result back to MainActivity makes the list show the new name and drop the
        // old one.
        returnResult(rename);
        waitForText("todo.txt");
        waitForNoText("notes.txt");
    }

    @Test
    public void renameRefusesATakenName() {
        RenameFileActivity rename = openRename("notes.txt");
        // Lower-case "documents" still conflicts with the existing Documents folder, so the name
        // check ignores case; item 102 keeps its name.
        typeNewName(rename, "documents");
        waitForText(rename.getString(R.string.exception_item_name_conflicted));
        assertFalse(rename.isFinishing());
        assertEquals("notes.txt", backend().getStore().item(102).name);
    }

    @Test
    public void followAndUnfollowFromTheMenu() {
        openPersonalSpace();
        openItemMenu("notes.txt");
        chooseEntry(main.getString(R.string.subscribe));
        // Follower id 1 is the signed-in user, the same user id the base class's add() stores as
        // owner.
        harness.waitUntil("notes.txt followed", () -> backend().getStore().item(102).follower_ids.contains(1L));
        waitForText(main.getString(R.string.subscribe_success));

        // The menu now offers the opposite.
        openItemMenu("notes.txt");
        chooseEntry(main.getString(R.string.unSubscribe));
        // An empty follower list shows the unfollow removed the only follower added above.
        harness.waitUntil("notes.txt unfollowed", () -> backend().getStore().item(102).follower_ids.isEmpty());
        waitForText(main.getString(R.string.unsubscribe_success));
    }

    /** The upload page's "Upload new version" of plan.txt (in Shared plans), with this text. */
    private void uploadNewVersionOfPlan(android.app.Activity activity, String text) throws Exception {
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        // The new file is uploaded under the name plan.txt as item 111, the item whose versions
        // the waits below count, and 110 is the folder it is added to.
        files.add(new UploadFileBeen(MessageListTest.newFile("plan-new.txt", text), "plan.txt", 111L));
        TransportManagerNew.getInstance(activity).addUploadTasks(files, 110L);
    }

    /** Each row's texts in the given views, joined, in the list's order. */
    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Reads only the rows laid out as children, so callers first wait for the expected child
        // count.
        for (int k = 0; k < list.getChildCount(); k++) {
            StringBuilder row = new StringBuilder();
            // Every row must hold a TextView for each id given; their texts are joined with no
            // separator.
            for (int id : ids) row.append(((TextView) list.getChildAt(k).findViewById(id)).getText());
            rows.add(row.toString());
        }
        return rows;
    }

    @After
    public void stopUploads() {
        // Runs after every test, including failing ones, so queued uploads do not leak into the
        // next test.
        TransportManagerNew.destroy();
    }

    @Test
    public void historyAndFeedsNameTheWriterOfEachVersion() throws Exception {
        // Bob, a collaborator of Shared plans, uploads a new version of alice's plan.txt; then alice one more.
        MainActivity bobs = harness.logIn("bob", "bob123");
        uploadNewVersionOfPlan(bobs, "The plan, second draft.\n");
        // Waiting for the stored version before signing out makes sure the second user's upload
        // finished within that session.
        harness.waitUntil("bob's version", () -> backend().getStore().item(111).versions.size() == 1);
        harness.logOut(bobs);
        // openFilesTab signs the first user back in on a fresh MainActivity.
        openFilesTab();
        uploadNewVersionOfPlan(main, "The plan, third draft.\n");
        // Two stored earlier versions plus the current file make the three rows checked below: V1
        // from creation, V2 from the second user, V3 from this upload.
        harness.waitUntil("alice's version", () -> backend().getStore().item(111).versions.size() == 2);

        harness.clickText(main.getString(R.string.collab_about_me));
        waitForText("Shared plans");
        harness.clickText("Shared plans");
        waitForText("plan.txt");
        // The item model is taken from the list's adapter, because the history screen is opened
        // with the FileItem and its version key rather than through the screen.
        FileItem file = (FileItem) StartHarness.findFragment(topPage().getChildFragmentManager(), FileListNewFragment.class).getAdapter().getItems().stream()
                .filter(i -> i instanceof FileItem && "plan.txt".equals(((FileItem) i).name)).findFirst().get();

        // What the preview's "Version history" entry does (PreviewBaseActivity: onOriginVersionSelected).
        CybezoRedirector.openFileHistoryVersion(main, file, file.getFile_version_key());
        FileHistoryVersionActivity history = harness.followTo(FileHistoryVersionActivity.class);
        RecyclerView versions = StartHarness.findView(history.getWindow().getDecorView(), RecyclerView.class);
        // The list fills asynchronously after loading, so the test waits for all three rows before
        // reading them.
        harness.waitUntil("three versions", () -> versions.getChildCount() == 3);
        // Each row joins the version label and the editor's name, newest first, with the middle
        // version credited to the second user.
        assertEquals(Arrays.asList("V3（Alice Admin）", "V2（Bob Builder）", "V1（Alice Admin）"),
                rows(versions, R.id.tv_version, R.id.tv_editor));
        show("files-history-versions", history);
        // Closing the history screen returns to the list, whose row menu opens the feeds next.
        history.finish();

        // The file's Feeds: the creation, then an update for each later write, by its writer, newest first.
        openItemMenu("plan.txt");
        chooseEntry(main.getString(R.string.see_feeds));
        ItemFeedListActivity feeds = harness.followTo(ItemFeedListActivity.class);
        RecyclerView feedRows = StartHarness.findView(feeds.getWindow().getDecorView(), RecyclerView.class);
        harness.waitUntil("three feeds", () -> feedRows.getChildCount() == 3);
        // Feeds list newest first: two version updates by their writers, then the creation at the
        // bottom.
        assertEquals(Arrays.asList("Alice Admin更新了一个版本", "Bob Builder更新了一个版本", "Alice Admin新建了本文件"),
                rows(feedRows, R.id.name, R.id.info));
    }
}
