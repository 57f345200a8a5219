/*
 * Runs the search page end to end under Robolectric: each test logs in, lets the redirector start
 * a search intent, resolves that intent to an activity through the package manager, starts it and
 * waits for the matching search fragment. Text typed into the first EditText in the window drives
 * the fragment, and the tests poll the fragment's adapter with waitUntil rather than reading it at
 * once, since results only show up after the main looper runs.
 */
package com.cybezo.search;

import android.content.Intent;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.search.file.FileSearchFragment;
import com.cybezo.search.message.MessageSearchFragment;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * File and folder search from the start (the search action the Files tab opens), against the
 * backend replacement: a keyword with results, one without, and the cleared keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest extends StartTestBase {

    @Test
    public void searchWithResultsNoResultsAndEmptyKeyword() {
        MainActivity main = harness.logIn("alice", "alice123");
        CybezoRedirector.openFileFolderSearch(main, null);
        // The redirector only asks for the start; the harness hands back the requested intent, and
        // the test starts it itself further down.
        Intent intent = harness.nextStarted();
        assertEquals("fangcloud.action.search.file_folder", intent.getAction());
        // the manifest's filter resolves the action to the search page
        intent.setComponent(harness.app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        SearchActivity search = (SearchActivity) harness.start(intent);
        // The fragment is attached only after the activity has run, so the test waits for it here;
        // looking it up straight away could return null.
        harness.waitUntil("the search page", () -> StartHarness.findFragment(search.getSupportFragmentManager(), FileSearchFragment.class) != null);
        FileSearchFragment page = StartHarness.findFragment(search.getSupportFragmentManager(), FileSearchFragment.class);
        // The first EditText in the decor view is taken as the keyword box.
        EditText box = StartHarness.findView(search.getWindow().getDecorView(), EditText.class);
        assertNotNull(box);

        box.setText("readme");
        // Waits for any rows first, so the exact count of one is checked only once results have
        // arrived.
        harness.waitUntil("the results", () -> page.getAdapter().getDataCount() > 0);
        assertEquals(1, page.getAdapter().getDataCount());
        assertEquals("readme.txt", ((BaseItem) page.getAdapter().getItems().get(0)).name);
        harness.show("file_search", search);

        box.setText("zzz-nothing");
        // The adapter empties before the no-result text is shown, so each state gets its own wait.
        harness.waitUntil("no results", () -> page.getAdapter().getDataCount() == 0);
        harness.waitUntil("the no-result page", () -> StartHarness.texts(search.getWindow().getDecorView())
                .contains(search.getString(R.string.noresult)));

        // Clearing the box must leave the list empty and the search core idle once the looper has
        // run, so an empty keyword starts no search.
        box.setText("");
        harness.idle();
        assertEquals(0, page.getAdapter().getDataCount());
        assertTrue(!page.getSearchCore().isSearching());
    }

    @Test
    public void messageSearch() {
        MainActivity main = harness.logIn("alice", "alice123");
        CybezoRedirector.openMessageSearch(main, MessageType.all);
        Intent intent = harness.nextStarted();
        // The same resolution as in the file search, here without checking the action.
        intent.setComponent(harness.app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        SearchActivity search = (SearchActivity) harness.start(intent);
        harness.waitUntil("the search page", () -> StartHarness.findFragment(search.getSupportFragmentManager(), MessageSearchFragment.class) != null);
        MessageSearchFragment page = StartHarness.findFragment(search.getSupportFragmentManager(), MessageSearchFragment.class);
        EditText box = StartHarness.findView(search.getWindow().getDecorView(), EditText.class);

        // the seeded comment message is about readme.txt
        box.setText("readme");
        harness.waitUntil("the results", () -> page.getAdapter().getDataCount() > 0);
        MessageSearch.BaseMessage found = (MessageSearch.BaseMessage) page.getAdapter().getItems().get(0);
        assertEquals("comment", found.type);

        // the seeded share message is about notes.txt; its row says who shared the file
        box.setText("notes");
        // Also checks the first row's type, so leftover rows from the previous keyword are not
        // taken for the new results.
        harness.waitUntil("the share message", () -> page.getAdapter().getDataCount() > 0
                && "share_link".equals(((MessageSearch.BaseMessage) page.getAdapter().getItems().get(0)).type));
        // The formatted text has to match the display name of the seeded user who shared the file.
        harness.waitForText(search.getString(R.string.someone_share_file_to_you_1, "Bob Builder"));

        box.setText("nothing-like-this");
        harness.waitUntil("no results", () -> page.getAdapter().getDataCount() == 0);
    }
}
