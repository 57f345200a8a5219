package com.cybezo.folderlist;

import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Store;

/**
 * The go-to dialog of a folder page: its path row jumps back to a parent folder, its space rows to a
 * space (backend replacement).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseGoToTest extends FilesTestBase {

    @Test
    public void goToDialogJumpsToAParentFolder() throws Exception {
        // Folder 100 is Documents; Archive is added under it before the space opens so its listing
        // includes it.
        Store.Item archive = add(100L, "folder", "Archive");
        add(archive.id, "file", "old.txt");
        openPersonalSpace();
        harness.clickText("Documents");
        harness.waitUntil("Documents", () -> topPage() instanceof FolderDetailFragment);
        waitForText("Archive");
        harness.clickText("Archive");
        harness.waitUntil("Archive", () -> topPage() instanceof FolderDetailFragment && shownFolderId(topPage()) == archive.id);
        waitForText("old.txt");

        // The title opens the go-to dialog with the path Documents > Archive.
        harness.clickText("Archive");
        waitForText("Documents");
        show("files-goto-dialog", main);
        // Tapped on the top window, where the dialog's path row shows "Documents".
        harness.clickTextOnTop("Documents");
        harness.waitUntil("back in Documents", () -> topPage() instanceof FolderDetailFragment && shownFolderId(topPage()) == 100L);
        waitForText("readme.txt");

        // The dialog's space rows: Personal files jumps to the personal space.
        harness.clickText("Documents");
        harness.clickTextOnTop(main.getString(R.string.personal_files));
        harness.waitUntil("the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
    }

}
