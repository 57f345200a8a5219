/*
 * Three tests share a file from external storage into the app, which opens
 * SelectAndUploadActivity. Each then drives a picker started for result and hands the picker's
 * result back to the upload page by hand through Robolectric shadows. The first picks a department
 * folder after making a sub-folder from the picker's bar, then uploads into it. The second reaches
 * the personal space through the title's space menu and reads the chosen location from the result.
 * The third picks an existing file in FileSelectActivity and uploads the shared file as that
 * file's new version. After each test the transfer manager is torn down.
 */
package com.cybezo.folderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.StartHarness;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.folderselect.RecentLocationFragment;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.pousheng.R;
import com.renvanix.TransportManagerNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a cloud folder for another feature: an upload's target chosen in FolderSelectActivity
 * (department → folder → a folder made from the picker's bar → select, or the space menu →
 * personal space → folder → select), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesBrowsePickTest extends FilesTestBase {

    @After
    public void stopTransfers() {
        // The upload queue and its executer are process-wide; the next test starts a new app.
        TransportManagerNew.destroy();
    }

    /**
     * Reads the text of the views in the given activity's own window, so pickers and upload pages
     * are read apart from main.
     */
    private static List<String> texts(Activity activity) {
        return StartHarness.texts(activity.getWindow().getDecorView());
    }

    /**
     * Scans the store's children of one parent for the first item with exactly this name. It
     * returns null when there is none, which the waits below use to detect an item appearing.
     */
    private Store.Item find(long parentId, String name) {
        for (Store.Item item : backend().getStore().children(parentId)) {
            if (name.equals(item.name)) return item;
        }
        return null;
    }

    /** Signs in, then another app shares one file into the cloud: the upload page asks where to put it. */
    private SelectAndUploadActivity shareIn(String name, String text) throws Exception {
        openFilesTab();
        // The file is written at the external storage root so harness.shareIn can offer it as the
        // shared content.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        harness.shareIn(file);
        return harness.followTo(SelectAndUploadActivity.class);
    }

    /** The picker's bottom-bar button showing this label, or null. */
    private static View barButton(FolderSelectActivity picker, String label) {
        // The buttons are the children of operator_layout's first child. Labels are compared with
        // contentEquals because getText returns a CharSequence rather than a String.
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.operator_layout)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button instanceof TextView && label.contentEquals(((TextView) button).getText())) return button;
        }
        return null;
    }

    /** Taps the picker's bottom-bar button by the label it shows, once the place allows it. */
    private void tapBar(FolderSelectActivity picker, int label) {
        String text = picker.getString(label);
        // A button that is present but disabled keeps the wait polling until the current place
        // permits that action.
        harness.waitUntil("\"" + text + "\" allowed", () -> barButton(picker, text) != null && barButton(picker, text).isEnabled());
        clickIn(picker, text);
    }

    @Test
    public void uploadTargetPickedInTheFolderPicker() throws Exception {
        // Drafts is seeded under folder 120, the folder reached as "Engineering specs" (the
        // find(120L, ...) check below relies on this), so the folder view has a sub-folder to
        // list.
        backend().getStore().addItem(120L, "folder", "Drafts", "department", 1L, null);
        SelectAndUploadActivity upload = shareIn("minutes.txt", "Minutes of the spec review.\n");

        clickIn(upload, upload.getString(R.string.select_other_location));
        // Peeking leaves the started intent queued for followTo. The same intent is passed to
        // receiveResult later so the result matches this request.
        Intent pickIntent = shadowOf(upload).peekNextStartedActivityForResult().intent;
        FolderSelectActivity picker = harness.followTo(FolderSelectActivity.class);
        harness.waitUntil("the root department's spaces", () -> texts(picker).contains("Engineering"));
        // The Files home behind shows the same department: tap the picker's.
        harness.clickTextOnTop("Engineering");
        harness.waitUntil("Engineering's folders", () -> texts(picker).contains("Engineering specs"));
        harness.clickTextOnTop("Engineering specs");
        // A folder picker lists the folder's sub-folders only.
        harness.waitUntil("the folder's sub-folder", () -> texts(picker).contains("Drafts"));
        // spec.md is a file in this same folder (the file picker test lists it there), so its
        // absence shows that files are filtered out.
        assertTrue(!texts(picker).contains("spec.md"));
        show("files-pick-folder", picker);

        // The picker's bar makes a new folder here; the new folder joins the list.
        tapBar(picker, R.string.create_folder);
        CreateNewFolderActivity create = harness.followTo(CreateNewFolderActivity.class);
        ((EditText) create.findViewById(R.id.create_name_edit)).setText("Minutes");
        harness.clickText(create.getString(R.string.ok));
        // The create page finishing marks the request as done, and only then is the store checked
        // for the new folder.
        harness.waitUntil("the created folder", create::isFinishing);
        Store.Item made = find(120L, "Minutes");
        assertNotNull(made);
        // The create page's result is not delivered to the picker by itself here, so it is handed
        // over with that page's intent, result code and data. After that, Minutes can be tapped in
        // the picker's list.
        shadowOf(picker).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        clickIn(picker, "Minutes");
        // Waits until the picker's current location is the new folder, compared by its store id.
        harness.waitUntil("in Minutes", () -> picker.getCurrentLocation() != null && picker.getCurrentLocation().getFolderId() == made.id);
        tapBar(picker, R.string.select_this_folder);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's OK result is handed to the upload page under the intent peeked earlier.
        shadowOf(upload).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        harness.idle();
        RecentLocationFragment place = null;
        // The RecentLocationFragment sits one level down, in a child fragment manager of the
        // upload page's fragments. The last match wins, and place stays null if none is found.
        for (android.support.v4.app.Fragment f : upload.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof RecentLocationFragment) place = (RecentLocationFragment) c;
            }
        }
        SpaceLocation chosen = place.getSelectedLocation();
        assertEquals(made.id, chosen.getFolderId());
        // The upload goes through the transfer queue, so the test waits for minutes.txt to appear
        // under the new folder rather than checking at once.
        harness.clickText(upload.getString(R.string.upload_here));
        harness.waitUntil("the file in the chosen folder", () -> find(made.id, "minutes.txt") != null);
    }

    @Test
    public void personalFolderPickedThroughTheSpaceMenu() throws Exception {
        SelectAndUploadActivity upload = shareIn("minutes.txt", "Minutes of the spec review.\n");
        clickIn(upload, upload.getString(R.string.select_other_location));
        FolderSelectActivity picker = harness.followTo(FolderSelectActivity.class);
        harness.waitUntil("the root department's spaces", () -> texts(picker).contains("Engineering"));
        // The title opens the space menu; its Personal files row leads to the personal space.
        clickIn(picker, picker.getActionLayoutManager().getTitleView().getText().toString());
        harness.clickTextOnTop(picker.getString(R.string.personal_files));
        harness.waitUntil("the personal space's folders", () -> texts(picker).contains("Documents"));
        clickIn(picker, "Documents");
        // Documents is folder 100. The wait needs the picker's top page to be a folder-select page
        // whose location is that folder.
        harness.waitUntil("in Documents", () -> picker.getStackManager().getTopFragment() instanceof FolderSelecterPageInterface
                && ((FolderSelecterPageInterface) picker.getStackManager().getTopFragment()).getSpaceLocation().getFolderId() == 100L);
        tapBar(picker, R.string.select_this_folder);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns the chosen SpaceLocation as a serializable extra under
        // "spaceLocation".
        assertEquals(100L, ((SpaceLocation) shadowOf(picker).getResultIntent().getSerializableExtra("spaceLocation")).getFolderId());
    }

    @Test
    public void newVersionOfAFilePickedInTheFilePicker() throws Exception {
        SelectAndUploadActivity upload = shareIn("spec.md", "Spec, second draft.\n");
        // The current version key is saved first, so the wait can detect a change and the
        // assertions can find the old key among the versions.
        String oldKey = backend().getStore().item(121L).file_version_key;
        ((android.support.design.widget.TabLayout) upload.findViewById(R.id.tab_layout)).getTabAt(1).select();
        harness.idle();
        StartHarness.click(upload.findViewById(R.id.selectOtherFile));
        Intent pickIntent = shadowOf(upload).peekNextStartedActivityForResult().intent;
        FileSelectActivity picker = harness.followTo(FileSelectActivity.class);
        harness.waitUntil("the root department's spaces", () -> texts(picker).contains("Engineering"));
        harness.clickTextOnTop("Engineering");
        harness.waitUntil("Engineering's folders", () -> texts(picker).contains("Engineering specs"));
        harness.clickTextOnTop("Engineering specs");
        // A file picker lists the folder's files too; tapping one picks it.
        harness.waitUntil("the folder's file", () -> texts(picker).contains("spec.md"));
        show("files-pick-file", picker);
        harness.clickTextOnTop("spec.md");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // As with the folder picker, the file picker's result reaches the upload page only by this
        // hand-over under the peeked intent.
        shadowOf(upload).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        harness.idle();
        StartHarness.click(upload.findViewById(R.id.btn_update_newversion));
        // The shared file becomes the picked file's new version: same id, new content, the old one kept.
        harness.waitUntil("a new version of spec.md", () -> !oldKey.equals(backend().getStore().item(121L).file_version_key));
        Store.Item spec = backend().getStore().item(121L);
        // Exactly one earlier version, holding the old key, and a single spec.md in folder 120.
        // Together these show the upload replaced the content of item 121 rather than adding a
        // second file.
        assertEquals(1, spec.versions.size());
        assertEquals(oldKey, spec.versions.get(0).file_version_key);
        assertEquals("Spec, second draft.\n", new String(Files.readAllBytes(backend().getStore().contentFile(spec).toPath()), StandardCharsets.UTF_8));
        assertEquals(1, backend().getStore().children(120L).stream().filter(i -> i.name.equals("spec.md")).count());
    }
}
