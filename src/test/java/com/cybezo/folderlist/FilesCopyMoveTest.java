/*
 * Drives the copy/move screen end to end against the in-process backend. Each test reaches
 * CopyMoveActivity from the personal space and picks a destination by tapping a folder row. It
 * then waits for the move or copy button to become usable and checks the outcome in the backend's
 * store rather than on screen. openCopyMove starts every flow and awaitDone ends it; childrenNamed
 * reads the store directly, so results do not depend on list refreshes.
 */
package com.cybezo.folderlist;

import android.widget.EditText;

import com.cybezo.copymove.CopyMoveActivity;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Copy and move from the personal space's multi-select menu (CopyMoveActivity, request 27): moving
 * is offered only once the pre-move check allows the shown folder; the "new folder" button creates
 * a folder there, and the copy goes into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesCopyMoveTest extends FilesTestBase {

    /** Long-press selects, then the multi-select menu's "Copy or move". */
    private CopyMoveActivity openCopyMove(String name) {
        // openPersonalSpace returns only once the list shows notes.txt, so the row lookup on the
        // next line can find its name.
        openPersonalSpace();
        rowOf(name).performLongClick();
        // Idling lets the long-press take effect before the same row is tapped; the copy-or-move
        // entry is then chosen from the menu on top.
        harness.idle();
        harness.clickText(name);
        chooseEntry(main.getString(R.string.copyormove));
        return harness.followTo(CopyMoveActivity.class);
    }

    private List<Store.Item> childrenNamed(long folderId, String name) {
        // Matches names exactly, so a count of 1 means one item of that name directly under the
        // folder, neither missing nor duplicated.
        return backend().getStore().children(folderId).stream().filter(i -> name.equals(i.name)).collect(Collectors.toList());
    }

    private void awaitDone(CopyMoveActivity copyMove) {
        harness.waitUntil("the copy/move screen done", () -> {
            // Each poll advances the main looper by 500 ms of fake time so delayed posts run; the
            // activity finishing shows the operation completed and set its result.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return copyMove.isFinishing();
        });
    }

    @Test
    public void moveIntoAFolder() {
        CopyMoveActivity copyMove = openCopyMove("notes.txt");
        waitForText("Documents");
        // Where the file already is, there is nothing to move.
        assertFalse(copyMove.findViewById(R.id.operator_move).isEnabled());
        clickIn(copyMove, "Documents");
        // Tapping Documents starts the pre-move check, and the button enables only once the check
        // answers, so the test waits instead of asserting straight away.
        harness.waitUntil("move allowed in Documents", () -> copyMove.findViewById(R.id.operator_move).isEnabled());
        show("files-copy-move", copyMove);

        harness.clickText(copyMove.getString(R.string.move));
        awaitDone(copyMove);
        // Item 102's parent is now 100, the folder tapped above, so the move reached the store and
        // not just the screen.
        assertEquals(100, backend().getStore().item(102).parent_folder_id);
        assertTrue(shadowOf(copyMove).getResultIntent().hasExtra("itemMoved"));
    }

    /** The single-item menu offers "Copy or move" too; the moved file leaves the personal space's list. */
    @Test
    public void moveFromTheItemMenu() {
        openPersonalSpace();
        openItemMenu("notes.txt");
        chooseEntry(main.getString(R.string.copyormove));
        CopyMoveActivity copyMove = harness.followTo(CopyMoveActivity.class);
        waitForText("Documents");
        clickIn(copyMove, "Documents");
        harness.waitUntil("move allowed in Documents", () -> copyMove.findViewById(R.id.operator_move).isEnabled());
        harness.clickText(copyMove.getString(R.string.move));
        awaitDone(copyMove);
        assertEquals(100, backend().getStore().item(102).parent_folder_id);

        // MainActivity started the copy/move screen, so its result must be handed back before the
        // personal space's list drops the moved file.
        returnResult(copyMove);
        FileListNewFragment page = (FileListNewFragment) topPage();
        // listedNames reads the adapter, so this also covers rows scrolled off the screen.
        assertFalse(listedNames(page).contains("notes.txt"));
    }

    @Test
    public void copyIntoANewFolder() {
        CopyMoveActivity copyMove = openCopyMove("notes.txt");
        waitForText("Documents");
        harness.clickText(copyMove.getString(R.string.create_folder));
        CreateNewFolderActivity create = harness.followTo(CreateNewFolderActivity.class);
        ((EditText) create.findViewById(R.id.create_name_edit)).setText("Archive");
        harness.clickText(create.getString(R.string.ok));
        // Creation is complete once the create screen finishes; only then does its result exist to
        // hand back.
        harness.waitUntil("the created folder", () -> create.isFinishing());
        // The shown folder's page started the creation; the new folder joins its list.
        shadowOf(copyMove).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitForText("Archive");
        clickIn(copyMove, "Archive");
        // The personal space's root holds its items under parent 0, so an id above zero shows the
        // screen has entered Archive.
        harness.waitUntil("in Archive", () -> copyMove.getCurrentLocation().getFolderId() > 0);

        harness.clickText(copyMove.getString(R.string.copy));
        awaitDone(copyMove);
        // One notes.txt inside Archive and one still at the root: the copy added an item and left
        // the original in place.
        Store.Item archive = childrenNamed(0, "Archive").get(0);
        assertEquals(1, childrenNamed(archive.id, "notes.txt").size());
        assertEquals(1, childrenNamed(0, "notes.txt").size());
    }
}
