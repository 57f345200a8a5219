package com.cybezo.workbench.bookmark;

import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The workbench's frequently-used list from the start: bookmark a folder, pin it, remove it,
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkListTest extends StartTestBase {

    @Test
    public void bookmarkPinAndRemove() {
        MainActivity main = harness.logIn("alice", "alice123");
        harness.waitUntil("the frequently-used list", () -> StartHarness.findFragment(main.getSupportFragmentManager(), BookMarkListFragment.class) != null);
        BookMarkListFragment page = StartHarness.findFragment(main.getSupportFragmentManager(), BookMarkListFragment.class);
        harness.idle();
        // Before any bookmark exists the adapter may hold no list at all, so null counts as empty.
        assertTrue(page.adapter.getItems() == null || page.adapter.getItems().isEmpty());

        // folder 100 is alice's seeded personal folder
        BookMarkItem folder = new BookMarkItem(BookMarkType.folder);
        // The folder's id is 100, and the item passed in only carries the folder type.
        page.presenter.addBookMark(BookMarkType.folder, 100, folder);
        harness.waitUntil("the bookmark listed", () -> page.adapter.getItems() != null && page.adapter.getItems().size() == 1);
        BookMarkItem listed = page.adapter.getItems().get(0);
        assertEquals(BookMarkType.folder, listed.getBookMarkType());
        assertFalse(listed.isTop());
        // An unpinned row keeps its pin tag hidden.
        assertEquals(View.GONE, topTag(page));
        harness.show("workbench_bookmarks", main);

        // Menu actions are chosen by their label text, so the label must come from the same string
        // resource the menu uses.
        page.presenter.handleMenuAction(listed, main.getString(R.string.set_to_top));
        // the row is redrawn after the pin is saved, so the tag is awaited rather than read once
        harness.waitUntil("the bookmark pinned and tagged", () -> listed.isTop() && topTag(page) == View.VISIBLE);

        page.presenter.handleMenuAction(listed, main.getString(R.string.delete_common_use));
        harness.waitUntil("the bookmark removed", () -> page.adapter.getItems() == null || page.adapter.getItems().isEmpty());
    }

    /** The pin tag of the list's first row as shown. */
    private static int topTag(BookMarkListFragment page) {
        // Reads the first row as laid out, so it is only meaningful while the list holds exactly
        // that one bookmark.
        return page.recyclerView.getChildAt(0).findViewById(R.id.img_top_tag).getVisibility();
    }
}
