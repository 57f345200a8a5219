package com.cybezo.folderlist;

import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Files home's external-enterprise section (seeded "Partner Corp", sharing folder 130 with
 * alice) and browsing the folder it shares, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseExternalTest extends FilesTestBase {

    @Test
    public void externalEnterpriseSpaceFromTheHomePage() {
        openFilesTab();
        // The section sits at the end of the home list, below the fold.
        android.support.v7.widget.RecyclerView home = topPage().getView().findViewById(R.id.list);
        // Scrolls to the current last row on every poll, since the list can grow while sections
        // load.
        harness.waitUntil("the external section", () -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return shownTexts().contains("Partner Corp");
        });
        harness.clickText("Partner Corp");
        harness.waitUntil("the enterprise's space", () -> topPage() instanceof CollabExternalFolderFragment);
        waitForText("Partner deliveries");
        show("files-external-space", main);
        harness.clickText("Partner deliveries");
        // Folder 130 is the folder Partner Corp shares with alice.
        harness.waitUntil("its folder", () -> topPage() instanceof FolderDetailFragment && shownFolderId(topPage()) == 130L);
        waitForText("delivery-note.txt");
    }
}
