package com.cybezo.folderlist;

import android.content.Intent;
import android.widget.EditText;

import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.pousheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating folders from the personal space's create menu, against the backend replacement:
 * a new name is created, an empty name and a taken name are refused and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesOperationsTest extends FilesTestBase {

    private CreateNewFolderActivity openCreateFolder() {
        openFilesTab();
        harness.clickText(main.getString(R.string.personal_files));
        harness.waitUntil("the personal space", () -> topPage() instanceof PersonalFolderFragment);
        waitForText("notes.txt");
        // What the plus menu's "Create folder" entry does on this page.
        try {
            java.lang.reflect.Field field = PersonalFolderFragment.class.getDeclaredField("eventProcesser");
            field.setAccessible(true);
            ItemEventProcesser processor = (ItemEventProcesser) field.get(topPage());
            processor.handleCreateMenuSelection(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), main.getString(R.string.create_folder));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return harness.followTo(CreateNewFolderActivity.class);
    }

    private long countNamed(String name) {
        Store store = backend().getStore();
        return store.children(0L).stream().filter(i -> name.equals(i.name)).count();
    }

    private void typeAndConfirm(CreateNewFolderActivity create, String name) {
        ((EditText) create.findViewById(R.id.create_name_edit)).setText(name);
        harness.clickText(create.getString(R.string.ok));
    }

    @Test
    public void createFolder() {
        CreateNewFolderActivity create = openCreateFolder();
        show("files-create-folder", create);
        typeAndConfirm(create, "Reports");
        harness.waitUntil("the created folder", () -> create.isFinishing());
        assertEquals(1, countNamed("Reports"));
        Intent result = shadowOf(create).getResultIntent();
        assertNotNull(result);
        assertTrue(result.hasExtra("CreateFolder"));
    }

    @Test
    public void createFolderRefusesEmptyAndTakenNames() {
        CreateNewFolderActivity create = openCreateFolder();
        typeAndConfirm(create, "   ");
        assertFalse(create.isFinishing());

        typeAndConfirm(create, "Documents");
        waitForText(create.getString(R.string.exception_item_name_conflicted));
        assertFalse(create.isFinishing());
        assertEquals(1, countNamed("Documents"));
    }
}
