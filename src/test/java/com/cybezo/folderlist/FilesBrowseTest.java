package com.cybezo.folderlist;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cybezo.StartHarness;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.preview.PreviewTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Files tab home (the spaces' common-use offers) → the personal space (an image's thumbnail) → a
 * folder (its plus menu's inside-member invite) → back, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseTest extends FilesTestBase {

    @Test
    public void browsePersonalSpaceAndFolder() throws Exception {
        Store.Item photo = add(0L, "file", "photo.png");
        // A 200×100 image, so the thumbnail must keep a 2:1 ratio.
        backend().getStore().writeContent(photo, PreviewTestBase.png(200, 100), 1L);
        openFilesTab();
        assertTrue(topPage() instanceof FolderMainPage);
        // Once the counts show, the bookmarks are in step with the server: alice has bookmarked
        // neither space, so each offers to be set as common use.
        harness.waitForText(main.getString(R.string.folder_counts, 1));
        // Neither space is bookmarked yet, so no "remove from common use" entry may show.
        assertFalse(shownTexts().toString(), shownTexts().contains(main.getString(R.string.delete_common_use)));
        show("files-01-home", main);

        harness.clickText(main.getString(R.string.personal_files));
        harness.waitUntil("the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
        List<String> texts = shownTexts();
        // Folders first, then files, each by name.
        assertTrue(texts.toString(), texts.indexOf("Documents") >= 0 && texts.indexOf("Documents") < texts.indexOf("notes.txt"));
        // The image's row shows its thumbnail (orange, 2:1) in place of the type icon.
        ImageView thumbnail = rowOf("photo.png").findViewById(R.id.album_thumb);
        // The first download starts making it; the list tries again 800 ms later.
        harness.waitUntil("the thumbnail", () -> {
            // Each poll advances the main looper by 100 ms, so the list's 800 ms retry comes due
            // after about eight polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bitmap shown = thumbnail.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() : null;
            // The ratio check tells the thumbnail apart from the square type icon shown before it.
            return shown != null && shown.getWidth() == 2 * shown.getHeight();
        });
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The middle pixel is sampled; the margins on red and blue leave room for colour changes
        // from scaling.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 0xF0 && Color.blue(middle) < 0x10);
        show("files-02-personal", main);

        harness.clickText("Documents");
        harness.waitUntil("the folder page", () -> topPage() instanceof FolderDetailFragment);
        waitForText("readme.txt");
        show("files-03-folder", main);

        // The plus menu invites colleagues before the Collaborators tab was opened.
        StartHarness.click(filesStack().getActionLayoutManager().getActionView(Action.add));
        chooseEntry(main.getString(R.string.insidemember));
        InviterInsideCollaberActivity inviter = harness.followTo(InviterInsideCollaberActivity.class);
        // The inviter gets the folder as its "ItemInfo" extra.
        assertEquals("Documents", ((BaseItem) inviter.getIntent().getSerializableExtra("ItemInfo")).name);

        // Going back pops the folder page, leaving the personal space on top.
        main.onBackPressed();
        harness.waitUntil("back in the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
    }
}
