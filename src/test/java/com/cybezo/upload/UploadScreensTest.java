package com.cybezo.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.StartTestBase;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.imagechoose.UserIconSelectActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.settings.MyUserDetailActivity;
import com.renvanix.TransportManagerNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import backend.UploadHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload screens from a signed-in start, against the backend replacement: a file shared in
 * from another app (ACTION_SEND to the launcher) reaches SelectAndUploadActivity, and files picked
 * in FilePickerActivity each show in a row of SelectAndUploadActivity and go through its place
 * choice; the upload tab sends each to the preselected place (the personal space when no place
 * was used before) and the server stores it there. A picture picked on the user page becomes the
 * profile picture on the server. An upload into a folder gone meanwhile shows the failure alert,
 * and its failed row in the transfer list closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadScreensTest extends StartTestBase {

    @After
    public void stop() {
        // The upload queue and its executer are process-wide; the next test starts a new app.
        TransportManagerNew.destroy();
    }

    @Test
    public void sharedFileReachesSelectAndUploadAndTheServer() throws Exception {
        harness.logIn("alice", "alice123");
        // All activities are ended so the share arrives at the launcher as it would from another
        // app.
        harness.endActivities();
        // Written to external storage, where a shared stream would point.
        File file = new File(Environment.getExternalStorageDirectory(), "shared-note.txt");
        Files.write(file.toPath(), "Shared from the notes app.\n".getBytes(StandardCharsets.UTF_8));

        // What another app's share sheet sends: one stream.
        harness.shareIn(file);

        SelectAndUploadActivity upload = harness.followTo(SelectAndUploadActivity.class);
        harness.show("upload-shared-file", upload);
        ArrayList<UploadFileBeen> selected = upload.getSelectedFiles();
        assertEquals(1, selected.size());
        assertEquals(file.getPath(), selected.get(0).getPath());
        // One file: it can also go up as a new version of an existing file.
        assertEquals(2, ((TabLayout) upload.findViewById(R.id.tab_layout)).getTabCount());

        harness.clickText(upload.getString(R.string.upload_here));
        // The main screen opens at the target while the upload runs in the background.
        Intent main = harness.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Tells the reopened main screen to load the target place.
        assertTrue(main.getBooleanExtra("load_from_path", false));
        // Folder 0 is the root of the personal space; find looks only at its direct children.
        harness.waitUntil("the shared file on the server", () -> find(0L, "shared-note.txt") != null);
        Store.Item stored = find(0L, "shared-note.txt");
        assertEquals("personal", stored.space);
        // The stored content must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                Files.readAllBytes(harness.backend.getStore().contentFile(stored).toPath()));
    }

    @Test
    public void pickedFilesGoThroughThePlacePickerToTheServer() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        harness.waitForText(main.getString(R.string.personal_files));
        harness.clickText(main.getString(R.string.personal_files));
        harness.waitForText("notes.txt");
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"picked-report.txt", "picked-budget.txt", "picked-agenda.txt"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            Files.write(file.toPath(), ("Picked in the file picker: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            files.add(file);
        }

        // The upload menu's "all files" entry: a presenter without files opens the picker.
        new FileUploadPresenter(main).setParams(new UploadParams().setUploadType(UploadType.allfiles)).confirm();
        FilePickerActivity picker = harness.followTo(FilePickerActivity.class);
        // Waits for the last of the three names, so all of them are listed before clicking.
        harness.waitUntil("the picker lists the files", () -> StartHarness.texts(picker.getWindow().getDecorView()).contains(files.get(2).getName()));
        harness.show("upload-file-picker", picker);
        for (File file : files) {
            // Each click adds a file to the selection; "next" then passes all three on.
            harness.clickText(file.getName());
        }
        harness.clickText(picker.getString(R.string.next));

        // The upload page lists each picked file in a row of its own, on the screen.
        SelectAndUploadActivity upload = harness.followTo(SelectAndUploadActivity.class);
        assertEquals(files.size(), upload.getSelectedFiles().size());
        harness.show("upload-picked-files", upload);
        View page = upload.getWindow().getDecorView();
        // Each name's visible rect must lie inside the decor view's bounds. The tall
        // w400dp-h1600dp screen leaves room for all three rows.
        Rect screen = new Rect(0, 0, page.getWidth(), page.getHeight());
        for (File file : files) {
            View name = StartHarness.findText(page, file.getName());
            assertNotNull(file.getName() + " has no row: " + StartHarness.texts(page), name);
            Rect onScreen = new Rect();
            assertTrue(file.getName() + " is not on the screen", name.getGlobalVisibleRect(onScreen) && name.getHeight() > 0
                    && screen.contains(onScreen));
        }

        harness.clickText(upload.getString(R.string.upload_here));
        // The upload page only returns the chosen place; it finishes with RESULT_OK and uploads
        // nothing itself.
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // The place goes back to the picker, which hands the complete request to its caller.
        shadowOf(picker).receiveResult(new Intent(picker, SelectAndUploadActivity.class), Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        harness.idle();
        assertTrue(picker.isFinishing());
        UploadParams done = (UploadParams) shadowOf(picker).getResultIntent().getSerializableExtra("uploadparams");
        // The picker's request must be complete: files and place together.
        assertTrue(done.isUploadReady());
        assertEquals(files.size(), done.fileSelected.size());

        // What the Files pages do with it; the personal space on screen lists the uploads (rows
        // that switch from their progress to the uploaded file).
        FileUploadPresenter.submitUploads(main, done.fileSelected, done.spaceLocation);
        for (File file : files) {
            harness.waitUntil(file.getName() + " on the personal space", () -> StartHarness.texts(main.getWindow().getDecorView()).contains(file.getName()));
            harness.waitUntil(file.getName() + " on the server", () -> find(0L, file.getName()) != null);
            assertArrayEquals(Files.readAllBytes(file.toPath()),
                    Files.readAllBytes(harness.backend.getStore().contentFile(find(0L, file.getName())).toPath()));
        }
        // The personal space as the app lists it shows the new files.
        List<String> listed = new ArrayList<>();
        // Root folder 0 of the "personal" space, fetched through the app's own network layer.
        for (BaseItem item : NetworkManager.getOrCreateInstance(main).getFolderItems(0L, "personal", 0, 0).getItems()) {
            listed.add(item.name);
        }
        for (File file : files) {
            assertTrue(listed.contains(file.getName()));
        }
    }

    @Test
    public void profilePictureFromTheUserPage() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.user_info_area) != null);
        StartHarness.click(main.findViewById(R.id.user_info_area));
        MyUserDetailActivity profile = harness.followTo(MyUserDetailActivity.class);
        File picture = new File(Environment.getExternalStorageDirectory(), "portrait.png");
        // A 64x64 PNG gives the picker a real image file; the quality argument has no effect for
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The photo row's menu: "pick from the album" opens the picture picker.
        harness.clickText(profile.getString(R.string.profile_picture));
        harness.idle();
        ListView menu = null;
        // The photo menu opens in a window of its own; the first ListView found among the root
        // views is taken as that menu.
        for (View root : StartHarness.rootViews()) {
            menu = menu != null ? menu : StartHarness.findView(root, ListView.class);
        }
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent picker = harness.nextStarted();
        assertEquals(UserIconSelectActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // "SelectedImages" is the extra the result is read from, holding a list of paths.
        picked.putExtra("SelectedImages", paths);
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked);

        MyUserInfoFragment page = null;
        // Keeps the last MyUserInfoFragment among the profile's fragments.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof MyUserInfoFragment ? (MyUserInfoFragment) fragment : page;
        }
        final MyUserInfoFragment userPage = page;
        // Done once the account has a picture key and the backend holds a file for user 1 under
        // that key.
        harness.waitUntil("the new picture's key", () -> userPage.getUserInfo() != null
                && userPage.getUserInfo().getProfile_pic_key() != null
                && UploadHandler.profilePictureFile(harness.backend.getStore(), 1L, userPage.getUserInfo().getProfile_pic_key()).isFile());

        // The account page opened again fetches the account, which keeps the picture: it shows in
        // place of the name's letter.
        profile.onBackPressed();
        StartHarness.click(main.findViewById(R.id.user_info_area));
        MyUserDetailActivity again = harness.followTo(MyUserDetailActivity.class);
        // image_text shows the name's letter; it turns GONE once the picture replaces it.
        harness.waitUntil("the picture", () -> again.findViewById(R.id.image_text) != null
                && again.findViewById(R.id.image_text).getVisibility() == View.GONE);
    }

    @Test
    public void uploadIntoAFolderThatIsGoneAlertsAndItsFailedRowCloses() throws Exception {
        MainActivity main = harness.logIn("alice", "alice123");
        com.cybezo.model.item.FolderItem documents = null;
        for (BaseItem item : NetworkManager.getOrCreateInstance(main).getFolderItems(0L, "personal", 0, 0).getItems()) {
            documents = "Documents".equals(item.name) ? (com.cybezo.model.item.FolderItem) item : documents;
        }
        // Another device moves the picked folder to the trash before the upload starts.
        assertTrue(NetworkManager.getOrCreateInstance(main).deleteItems(new String[]{"folder_" + documents.id}));
        File file = new File(Environment.getExternalStorageDirectory(), "late.txt");
        Files.write(file.toPath(), "too late\n".getBytes(StandardCharsets.UTF_8));
        // The upload goes to the trashed folder, so the server refuses it.
        FileUploadPresenter.submitUploads(main, UploadFileBeen.build(java.util.Collections.singletonList(file.getPath())),
                new com.cybezo.folderselect.SpaceLocation(documents));

        com.cybezo.dialog.SystemAlertDialog alert = harness.followTo(com.cybezo.dialog.SystemAlertDialog.class);
        // The alert text counts the failed uploads.
        assertTrue(StartHarness.texts(alert.getWindow().getDecorView()).contains("1 files could not be uploaded"));
        StartHarness.click(alert.findViewById(R.id.ok));
        assertTrue(alert.isFinishing());

        // Mine → transfer list: the failed upload's row, closed with its close button.
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        harness.waitUntil("the Mine tab", () -> main.findViewById(R.id.lin_transport) != null);
        StartHarness.click(main.findViewById(R.id.lin_transport));
        com.cybezo.transfer.TransportListActivity transfers = harness.followTo(com.cybezo.transfer.TransportListActivity.class);
        View list = transfers.getWindow().getDecorView();
        harness.waitUntil("the failed row", () -> StartHarness.texts(list).contains(file.getName()));
        // Closing the failed row removes it from the list.
        StartHarness.click(list.findViewById(R.id.btn_close));
        harness.waitUntil("the row gone", () -> !StartHarness.texts(list).contains(file.getName()));
    }

    /**
     * Looks only at the direct children of the folder; returns null when no child has that name.
     */
    private Store.Item find(long folderId, String name) {
        for (Store.Item item : harness.backend.getStore().children(folderId)) {
            if (name.equals(item.name)) {
                return item;
            }
        }
        return null;
    }
}
