package com.cybezo.folderlist;

import com.cybezo.StartHarness;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Files tab home → the personal space → a folder (its plus menu's inside-member invite) → back,
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseTest extends FilesTestBase {

    @Test
    public void browsePersonalSpaceAndFolder() {
        openFilesTab();
        assertTrue(topPage() instanceof FolderMainPage);
        show("files-01-home", main);

        harness.clickText(main.getString(R.string.personal_files));
        harness.waitUntil("the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
        List<String> texts = shownTexts();
        // Folders first, then files, each by name.
        assertTrue(texts.toString(), texts.indexOf("Documents") >= 0 && texts.indexOf("Documents") < texts.indexOf("notes.txt"));
        show("files-02-personal", main);

        harness.clickText("Documents");
        harness.waitUntil("the folder page", () -> topPage() instanceof FolderDetailFragment);
        waitForText("readme.txt");
        show("files-03-folder", main);

        // The plus menu invites colleagues before the Collaborators tab was opened.
        StartHarness.click(filesStack().getActionLayoutManager().getActionView(Action.add));
        chooseEntry(main.getString(R.string.insidemember));
        InviterInsideCollaberActivity inviter = harness.followTo(InviterInsideCollaberActivity.class);
        assertEquals("Documents", ((BaseItem) inviter.getIntent().getSerializableExtra("ItemInfo")).name);

        main.onBackPressed();
        harness.waitUntil("back in the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
    }
}
