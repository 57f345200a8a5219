package com.cybezo.folderlist;

import android.support.v7.widget.RecyclerView;

import com.cybezo.StartHarness;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.folderlist.trash.TrashTabFragment;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting from a folder's item menu puts the items in the trash; the trash (Files home → Trash)
 * lists them, restores one into its folder, refuses the other's restore onto a name taken since and
 * purges it with its contents; the other enterprises' tab lists what was deleted in an outside
 * enterprise's shared folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTrashTest extends FilesTestBase {

    private Store.Item stored(long id) {
        return backend().getStore().item(id);
    }

    /** The item menu's Delete, then the confirmation's Delete. */
    private void deleteToTrash(String name, long id) {
        openItemMenu(name);
        chooseEntry(main.getString(R.string.delete));
        // The same Delete text names the menu entry and then the confirmation's button.
        chooseEntry(main.getString(R.string.delete));
        // in_trash is read from the store, so this waits for the server to apply the delete.
        harness.waitUntil(name + " in the trash", () -> stored(id).in_trash);
        waitForNoText(name);
    }

    /** A trash menu entry, then the confirmation's button; the list drops the item after 200 ms. */
    private void trashAction(String name, String entry, String confirm) {
        openItemMenu(name);
        chooseEntry(entry);
        chooseEntry(confirm);
    }

    @Test
    public void deleteRestoreAndPurge() throws Exception {
        openPersonalSpace();
        deleteToTrash("notes.txt", 102);
        deleteToTrash("Documents", 100);
        // Meanwhile a new folder takes the name.
        add(0L, "folder", "Documents");

        // The new Documents exists only in the store; the list does not show it. Back leads from
        // the personal space to the Files home.
        main.onBackPressed();
        harness.waitUntil("the Files home", () -> topPage() instanceof FolderMainPage);
        // The trash row is at the end of the home list.
        RecyclerView home = StartHarness.findView(topPage().getView(), RecyclerView.class);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        waitForText(main.getString(R.string.menu_trash));
        harness.clickText(main.getString(R.string.menu_trash));
        harness.waitUntil("the trash", () -> topPage() instanceof TrashTabFragment);
        waitForText("notes.txt");
        waitForText("Documents");
        show("files-trash", main);

        trashAction("notes.txt", main.getString(R.string.restore), main.getString(R.string.restore));
        harness.waitUntil("notes.txt restored", () -> !stored(102).in_trash);
        // The list drops a restored row 200 ms later; 300 ms covers that before checking it is
        // gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForNoText("notes.txt");

        // A restore onto the taken name is refused, and the dialog says so.
        trashAction("Documents", main.getString(R.string.restore), main.getString(R.string.restore));
        waitForText(main.getString(R.string.restore_fail));
        assertTrue(stored(100).in_trash);
        // Closes the refusal dialog so the next item menu opens on the trash list.
        harness.clickTextOnTop(main.getString(R.string.know));

        // Alice owns the folder: the record's deletion purges it, with the file inside.
        trashAction("Documents", main.getString(R.string.delete_record), main.getString(R.string.cleanTrash));
        // Purging removes the record, so the store returns null.
        harness.waitUntil("Documents purged", () -> stored(100) == null);
        // 101 is the file inside Documents.
        assertNull(stored(101));
        // notes.txt stays restored: purging Documents left it alone.
        assertFalse(stored(102).in_trash);

        // The other enterprises' tab: the outside enterprise's file alice deleted, under its name.
        Store.Item note = stored(131);
        assertEquals("delivery-note.txt", note.name);
        // Put into the trash directly in the store, with deleted_at set to the current time in
        // seconds, not through the app.
        note.in_trash = true;
        note.deleted_at = Store.nowSeconds();
        harness.clickText(main.getString(R.string.other_company));
        waitForText("Partner Corp");
        waitForText("delivery-note.txt");
    }
}
