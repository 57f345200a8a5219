/*
 * Two UI tests that seed the test backend's store and drive the app through the FilesTestBase
 * helpers. The first stores a share link to folder 103, owned by user 2, in the PeopleStore. It
 * then opens the share-folder browser through CybezoRedirector, giving it only the link's unique
 * name, and checks that the folder's file and a ShareFolderFragment appear. The second seeds a
 * folder of 35 files and waits until the FileListNewFragment nested in the folder page lists every
 * one of them.
 */
package com.cybezo.folderlist;

import com.cybezo.CybezoRedirector;
import com.cybezo.StartHarness;
import com.cybezo.folderlist.browser.ShareFolderBrowserActivity;
import com.cybezo.folderlist.browser.ShareFolderFragment;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.PeopleStore;
import backend.Store;

import static org.junit.Assert.assertTrue;

/**
 * Browsing against the backend replacement: a share link's folder, and a folder longer than one
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseNavigateTest extends FilesTestBase {

    @Test
    public void shareLinkFolderIsBrowsedWithTheLinksCredentials() throws Exception {
        // The file goes into folder 103, the folder the link points at, so seeing it in the
        // browser proves that folder was reached.
        add(103L, "file", "bob-shared.txt");
        PeopleStore people = PeopleStore.of(backend().getStore());
        PeopleStore.ShareLink stored = new PeopleStore.ShareLink();
        stored.id = people.nextId();
        stored.item_id = 103L;
        stored.owner_id = 2L;
        stored.unique_name = "bobslink";
        stored.access = "open";
        stored.due_time = "never_expire";
        // The link is added while holding the people store's monitor, in the same way these tests
        // lock the store before changing it.
        synchronized (people) {
            people.state.share_links.add(stored);
        }
        // Signing in through the Files tab leaves main running, so the redirector has an activity
        // to start the browser from.
        openFilesTab();

        // Only the unique name is copied onto the client-side link, so the browser has to resolve
        // it against the stored "bobslink". The folder name set here is a local label, not the
        // seeded one.
        DataTypes.SharedLink link = new DataTypes.SharedLink();
        link.unique_name = stored.unique_name;
        FolderItem folder = new FolderItem();
        folder.id = 103L;
        folder.name = "Bob's folder";
        CybezoRedirector.openShareFolderBrowser(main, new SpaceLocation(folder), link);
        ShareFolderBrowserActivity browser = harness.followTo(ShareFolderBrowserActivity.class);
        harness.waitUntil("the shared folder", () -> StartHarness.texts(browser.getWindow().getDecorView()).contains("bob-shared.txt"));
        assertTrue(StartHarness.findFragment(browser.getSupportFragmentManager(), ShareFolderFragment.class) != null);
        show("files-share-link-folder", browser);
    }

    @Test
    public void aLongFolderIsLoadedPageByPage() throws Exception {
        // 30 a page: the first page, then one more.
        Store.Item many = add(0L, "folder", "Many");
        // 35 files against 30 a page means the list must ask for a second page of 5 before the
        // count can reach 35.
        for (int i = 1; i <= 35; i++) {
            add(many.id, "file", String.format("page-file-%02d.txt", i));
        }
        openPersonalSpace();
        harness.clickText("Many");
        harness.waitUntil("the long folder", () -> topPage() instanceof FolderDetailFragment
                && StartHarness.findFragment(topPage().getChildFragmentManager(), FileListNewFragment.class) != null);
        // Looked up again because the lambda above does not keep the fragment it found.
        FileListNewFragment page = StartHarness.findFragment(topPage().getChildFragmentManager(), FileListNewFragment.class);
        // A size of exactly 35 together with all 35 distinct names below means each file is listed
        // once. A first page loaded twice, or a missing file, fails.
        harness.waitUntil("all 35 items", () -> listedNames(page).size() == 35);
        List<String> names = listedNames(page);
        for (int i = 1; i <= 35; i++) {
            assertTrue(names.toString(), names.contains(String.format("page-file-%02d.txt", i)));
        }
    }

}
