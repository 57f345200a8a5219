package com.cybezo.folderlist;

import android.app.Activity;

import com.cybezo.StartHarness;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.folderlist.property.ItemPropertyActivity;
import com.cybezo.folderlist.recentlist.RecentUseActivity;
import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.preview.PreviewBrowserActivity;
import com.cybezo.pousheng.R;
import com.cybezo.widget.mixedlist.MixedRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A file's pages from its item menu (property, labels, feeds) and the recent items it joins once
 * opened (each with its own menu on the Files home), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseItemTest extends FilesTestBase {

    /** Chooses an entry of notes.txt's menu and follows to the page it opens. */
    private <T extends Activity> T fromMenu(int entry, Class<T> page) {
        // Every page this helper opens belongs to notes.txt; the entry is looked up by its label
        // in the menu shown on main.
        openItemMenu("notes.txt");
        chooseEntry(main.getString(entry));
        // The menu entry starts the page as a new activity, and followTo hands back that started
        // instance.
        return harness.followTo(page);
    }

    private static List<String> texts(Activity activity) {
        return StartHarness.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void propertyLabelsAndFeedsFromTheItemMenu() throws Exception {
        // Tags notes.txt (item 102) before the personal space opens, so the labels page has a tag
        // to show.
        synchronized (backend().getStore()) {
            backend().getStore().item(102L).tags.add("shopping");
        }
        openPersonalSpace();

        ItemPropertyActivity property = fromMenu(R.string.property, ItemPropertyActivity.class);
        assertTrue(texts(property).toString(), texts(property).contains("notes.txt") && texts(property).contains("Alice Admin"));
        show("files-item-property", property);
        // Each page is finished so that the next fromMenu call taps the item menu on main again,
        // not on the page above it.
        property.finish();

        TagListActivity labels = fromMenu(R.string.label, TagListActivity.class);
        assertTrue(texts(labels).toString(), texts(labels).contains("shopping"));
        labels.finish();

        ItemFeedListActivity feeds = fromMenu(R.string.see_feeds, ItemFeedListActivity.class);
        // Feeds load asynchronously, so the text is polled rather than read once.
        harness.waitUntil("the file's creation in its feeds", () -> texts(feeds).contains("Alice Admin"));
        // It happened today, so its time carries no date.
        String time = ((android.widget.TextView) feeds.findViewById(R.id.time)).getText().toString();
        // A date shows as digits joined by a dash; a time of day alone has no such pair.
        assertFalse(time, time.matches(".*\\d-\\d.*"));
        show("files-item-feeds", feeds);
    }

    @Test
    public void aFolderFeedPlacesItsFilesInTheFolder() {
        openPersonalSpace();
        openItemMenu("Documents");
        chooseEntry(main.getString(R.string.see_feeds));
        // The folder's feed tab: readme.txt was made in Documents itself, "made here", not "made in readme.txt".
        harness.waitUntil("readme.txt's creation in the folder's feeds", () -> texts(main).contains("readme.txt"));
        // The folder feed's summary line counts exactly one created item, readme.txt.
        assertTrue(texts(main).toString(), texts(main).contains("新建了1个文件（夹）"));
    }

    @Test
    public void aRecentFileOffersItsMenuOnTheFilesHome() {
        synchronized (backend().getStore()) {
            // Key 1 is alice's user id. A fresh timestamp makes notes.txt a recent file before the
            // Files tab loads.
            backend().getStore().item(102L).last_used.put(1L, Store.nowSeconds());
        }
        openFilesTab();
        waitForText("notes.txt");
        // Its row's more button opens the file's menu, once the file's permissions are known.
        openItemMenu("notes.txt");
        // This entry only appears once the file's permissions have arrived, so choosing before it
        // shows could miss the menu's later entries.
        waitForText(main.getString(R.string.copyormove));
        chooseEntry(main.getString(R.string.see_feeds));
        ItemFeedListActivity feeds = harness.followTo(ItemFeedListActivity.class);
        harness.waitUntil("the file's creation in its feeds", () -> texts(feeds).contains("Alice Admin"));
    }

    @Test
    public void anOpenedFileIsListedAsRecentUntilCleared() {
        // Two files alice used before.
        synchronized (backend().getStore()) {
            // The two files were used 100 and 50 seconds ago, so notes.txt, opened just now, is
            // the newest of the three.
            backend().getStore().item(101L).last_used.put(1L, Store.nowSeconds() - 100);
            backend().getStore().item(111L).last_used.put(1L, Store.nowSeconds() - 50);
        }
        openPersonalSpace();
        harness.clickText("notes.txt");
        // Opening a file starts the preview; nextStarted takes that start without entering the
        // preview page.
        assertEquals(PreviewBrowserActivity.class.getName(), harness.nextStarted().getComponent().getClassName());
        // The app records the use in the store asynchronously after the preview starts.
        harness.waitUntil("notes.txt marked as used", () -> backend().getStore().item(102L).last_used.containsKey(1L));

        // Back on the Files home, pulled to refresh: its recent section offers the full list.
        main.onBackPressed();
        harness.waitUntil("the Files home", () -> topPage() instanceof FolderMainPage);
        ((MixedRecyclerView) topPage().getView().findViewById(R.id.list)).startLoading();
        waitForText("notes.txt");
        harness.clickText(main.getString(R.string.see_more));
        RecentUseActivity recent = harness.followTo(RecentUseActivity.class);
        // The two seeded files plus notes.txt.
        harness.waitUntil("the three recent files", () -> texts(recent).containsAll(Arrays.asList("notes.txt", "plan.txt", "readme.txt")));
        show("files-recent-use", recent);

        StartHarness.click(recent.getActionLayoutManager().getActionView(Action.clear));
        // Lets the confirmation dialog show before its button is tapped.
        harness.idle();
        harness.clickTextOnTop(main.getString(R.string.clear_all));
        harness.waitUntil("the recent list cleared", () -> !backend().getStore().item(102L).last_used.containsKey(1L));
        // Nothing left: the page closes.
        harness.waitUntil("the recent page closed", recent::isFinishing);
    }
}
