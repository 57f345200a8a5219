package com.cybezo.folderlist;

import com.cybezo.StartHarness;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.pousheng.R;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The personal space's list options against the backend replacement: the sort dialog (its choice
 * saved by SettingProvider) and its "Select multiple" entry with the selection's bottom menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowseListTest extends FilesTestBase {

    /** The personal space's page, once its list shows. */
    private PersonalFolderFragment personalSpace() {
        openPersonalSpace();
        return (PersonalFolderFragment) topPage();
    }

    /** The list's sort button (beside its search box): the sort dialog opens. */
    private void openSortDialog(PersonalFolderFragment page) {
        StartHarness.click(page.getView().findViewById(R.id.search_option));
        waitForText(main.getString(R.string.multiple_select));
    }

    @Test
    public void sortByNameFlipsTheOrderAndIsSaved() throws Exception {
        add(0L, "file", "agenda.txt");
        PersonalFolderFragment page = personalSpace();
        harness.waitUntil("agenda.txt listed", () -> listedNames(page).contains("agenda.txt"));
        openSortDialog(page);
        List<String> rows = shownTexts();
        assertTrue(rows.toString(), rows.contains(main.getString(R.string.file_sort_by_time))
                && rows.contains(main.getString(R.string.file_sort_by_size)));
        show("files-sort-dialog", main);
        chooseEntry(main.getString(R.string.file_sort_by_name));
        // The first choice of a type sorts by name A-Z; choosing it again flips the order.
        for (Sort.Order expected : new Sort.Order[]{Sort.Order.asc, Sort.Order.desc}) {
            if (expected == Sort.Order.desc) {
                openSortDialog(page);
                chooseEntry(main.getString(R.string.file_sort_by_name));
            }
            assertEquals(Sort.Type.name, SettingProvider.getSavedSort(main).type);
            assertEquals(expected, SettingProvider.getSavedSort(main).order);
            harness.waitUntil("the list in " + expected + " order", () -> {
                List<String> names = listedNames(page);
                int agenda = names.indexOf("agenda.txt"), notes = names.indexOf("notes.txt");
                // Folders stay first in both orders.
                return names.indexOf("Documents") == 0 && agenda > 0 && notes > 0
                        && (expected == Sort.Order.asc ? agenda < notes : notes < agenda);
            });
        }
    }

    @Test
    public void multipleSelectDeletesTheChosenFiles() throws Exception {
        add(0L, "file", "agenda.txt");
        PersonalFolderFragment page = personalSpace();
        waitForText("agenda.txt");
        openSortDialog(page);
        chooseEntry(main.getString(R.string.multiple_select));
        // In selection mode a row tap ticks it; the bottom menu acts on the ticked rows.
        harness.clickText("agenda.txt");
        harness.clickText("notes.txt");
        show("files-multi-select", main);
        chooseEntry(main.getString(R.string.delete));
        chooseEntry(main.getString(R.string.delete));
        // The page reloads its list after the delete: the folder is listed again, without the two.
        harness.waitUntil("both files gone", () -> listedNames(page).contains("Documents")
                && !listedNames(page).contains("agenda.txt") && !listedNames(page).contains("notes.txt"));
        assertTrue(backend().getStore().item(102L).in_trash);
    }
}
