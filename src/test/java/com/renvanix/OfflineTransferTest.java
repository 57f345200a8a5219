/*
 * Checks offline copies and the transfer list in a signed-in app against the replacement backend:
 * storing an encrypted offline copy, pausing and resuming, clearing the list, saving an image to
 * the album, asking before a download on a mobile network, cancelling, and a download the server
 * cannot serve. Each test builds its own StartHarness on a fresh temporary folder, empties the
 * process-wide offline and transmission tables, logs in, opens the transfer list and attaches an
 * OfflineEventPresenter whose callbacks are recorded by Events. Helpers list the personal space to
 * find files, upload new ones through a presigned multipart POST, and fetch a file's
 * representation bytes straight from the server, so decrypted offline copies can be compared with
 * exactly what the server sends. Teardown stops the presenter, destroys the transport manager and
 * closes the harness.
 */
package com.renvanix;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.filemenubar.business.ImageSaveToPhoto;
import android.view.View;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.pousheng.R;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.utils.SettingProvider;
import com.renvanix.download.DownloadQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline copies and the transfer list from a signed-in start, against the backend
 * replacement: make a file available offline, pause and resume it in the transfer list, cancel an
 * offline copy, and a representation the server cannot make.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTransferTest {

    /**
     * A new empty directory per test, used as the harness's root, so no files carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    private StartHarness harness;
    private TransportListActivity transfers;
    /**
     * JUnit creates a new test instance for each method, so every test starts with empty event
     * lists.
     */
    private final Events events = new Events();
    private OfflineEventPresenter presenter;

    /** What the page hears from the offline presenter. */
    static class Events implements IOfflineEventView {
        /**
         * Synchronized so the presenter's callbacks and the test thread's polling reads can touch
         * the lists together without racing, on whatever thread the callbacks arrive.
         */
        final List<LocalItem> added = Collections.synchronizedList(new ArrayList<LocalItem>());
        final List<LocalItem> updated = Collections.synchronizedList(new ArrayList<LocalItem>());
        final List<LocalItem> removed = Collections.synchronizedList(new ArrayList<LocalItem>());

        @Override
        public void onItemAdded(LocalItem item) {
            added.add(item);
        }

        @Override
        public void onItemUpdated(LocalItem item, boolean containsItem) {
            updated.add(item);
        }

        @Override
        public void onItemRemoved(LocalItem item) {
            removed.add(item);
        }
    }

    @Before
    public void signInAndOpenTransfers() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
        // The services are process-wide singletons that outlive a test: start from empty tables.
        OfflineService.getInstance(harness.app).clearAll();
        TransmissionListService.getInstance(harness.app).clear();
        MainActivity main = harness.logIn("alice@example.com", "alice123");
        transfers = (TransportListActivity) harness.start(new Intent(main, TransportListActivity.class));
        // The transfer list activity is the presenter's host, and its string resources supply the
        // menu texts passed to handleMenuAction.
        presenter = new OfflineEventPresenter(transfers, events);
        presenter.startListening();
    }

    @After
    public void stop() {
        // Undoes the setup: listening stops first, then the process-wide transport manager is
        // destroyed so the next test starts a new one, then the harness is closed.
        presenter.stopListening();
        TransportManagerNew.destroy();
        harness.close();
    }

    /** A file of Alice's personal space (its root or "Documents"), as the folder page lists and stores it. */
    private FileItem documentsFile(String name) throws Exception {
        // Searches the root (0) before folder 100 and returns the first file with the exact name;
        // saving it locally lets the offline code that runs next find it. No match in either
        // folder throws an AssertionError.
        for (long folderId : new long[]{0, 100}) {
            for (BaseItem item : NetworkManager.getOrCreateInstance(harness.app).getFolderItems(folderId, "personal", 0, 0).getItems()) {
                if (item instanceof FileItem && name.equals(item.name)) {
                    FileFolderService.getInstance(harness.app).saveFile((FileItem) item);
                    return (FileItem) item;
                }
            }
        }
        throw new AssertionError("no file " + name);
    }

    private byte[] get(String path) throws Exception {
        // Sends the signed-in user's auth token so the request is made as that user; a status
        // other than 200 fails with the path as the message before any body is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(harness.backend.getBaseUrl() + "api/v1/" + path).openConnection();
        connection.setRequestProperty("Auth-Token", BaseHttpCall.getAuthToken());
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Returns null while the file is not in the download queue.
     */
    private LocalItem queued(FileItem file) {
        return DownloadQueueManager.getItemByFileId(file.id);
    }

    private void waitForOfflineCopy(FileItem file) {
        harness.waitUntil("the offline copy of " + file.name, () -> {
            LocalItem item = OfflineService.getInstance(harness.app).getItemWithFile(file.id);
            // All three must hold, so a record without a path, or whose path is not yet a regular
            // file, keeps the wait going.
            return item != null && item.getPath() != null && new File(item.getPath()).isFile();
        });
    }

    private void makeOffline(FileItem file) {
        // The presenter returns true when it handled the given menu text; false fails the test at
        // once.
        assertTrue(presenter.handleMenuAction(file, transfers.getString(R.string.offline)));
    }

    @Test
    public void offlineCopyIsStoredEncryptedAndDecryptsToTheRepresentation() throws Exception {
        FileItem readme = documentsFile("readme.txt");
        makeOffline(readme);
        waitForOfflineCopy(readme);
        harness.waitUntil("the success event", () -> !events.updated.isEmpty());
        // Both the update and the add events must name the file that was made offline.
        assertEquals(readme.id, (long) events.updated.get(0).getFile_id());
        assertEquals(readme.id, (long) events.added.get(0).getFile_id());

        LocalItem offline = OfflineService.getInstance(harness.app).getItemWithFile(readme.id);
        // A text file is stored offline as its pdf representation, so the comparison below fetches
        // that same kind and version.
        assertEquals("pdf", offline.getKind());
        byte[] representation = get("file/representation_download/" + readme.id + "?kind=pdf&file_version_key=" + readme.getFile_version_key());
        byte[] stored = Files.readAllBytes(new File(offline.getPath()).toPath());
        // The stored bytes must differ from the plain representation, yet decrypting them with the
        // file's version key must give the representation back exactly.
        assertFalse("the offline file is stored in plain form", Arrays.equals(representation, stored));
        assertArrayEquals(representation, ConcealUtils.readDecryptedFile(harness.app, offline.getPath(), readme.getFile_version_key()));
        // Another file's key (the entity) does not open it.
        assertNull(ConcealUtils.readDecryptedFile(harness.app, offline.getPath(), "another-version"));
    }

    @Test
    public void pauseThenResumeInTheTransferListCompletesIt() throws Exception {
        FileItem readme = documentsFile("readme.txt");
        FileItem notes = documentsFile("notes.txt");
        // One transfer runs at a time: notes waits behind readme.
        makeOffline(readme);
        makeOffline(notes);
        // Switches the transfer list to the tab that holds the offline rows, clicked by its label
        // text.
        harness.clickText("离线");
        harness.waitUntil("both rows on the offline tab", () -> StartHarness.texts(findOfflinePage()).containsAll(Arrays.asList("readme.txt", "notes.txt")));

        View pauseAll = findOfflinePage().findViewById(R.id.ll_suspend_all);
        TextView label = findOfflinePage().findViewById(R.id.tv_suspend_all);
        // The label changes right after the click, so it is checked without waiting.
        StartHarness.click(pauseAll);
        assertEquals("全部开始", label.getText().toString());
        harness.waitUntil("notes paused", () -> queued(notes) != null
                && DataTypes.Transport_State.download_paused.name().equals(queued(notes).getState()));
        harness.waitUntil("no transfer running", () -> TransportManagerNew.getInstance(harness.app).taskExecuter.getRunningTasks().isEmpty());
        // The paused file never finished, so no offline record exists for it yet.
        assertNull(OfflineService.getInstance(harness.app).getItemWithFile(notes.id));
        assertEquals(DataTypes.Transport_State.download_paused.name(), queued(notes).getState());
        // Its row shows its own byte counts, though it was never bound while downloading.
        android.support.v7.widget.RecyclerView list = StartHarness.findView(findOfflinePage(), android.support.v7.widget.RecyclerView.class);
        // The expected text is built from the queued entry's current and total byte counts,
        // formatted as the row formats them; the matching row is found among the visible children
        // by its file name.
        String counts = com.cybezo.utils.Utils.formatByteSize(queued(notes).currentCount) + "/" + com.cybezo.utils.Utils.formatByteSize(queued(notes).total);
        harness.waitUntil("the paused row's counts", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (StartHarness.texts(row).contains("notes.txt")) {
                    return counts.equals(((TextView) row.findViewById(R.id.tv_trans_rate)).getText().toString());
                }
            }
            return false;
        });

        // "Start all" resumes it to the end.
        StartHarness.click(pauseAll);
        assertEquals("全部暂停", label.getText().toString());
        waitForOfflineCopy(notes);
        assertArrayEquals(get("file/representation_download/" + notes.id + "?kind=pdf&file_version_key=" + notes.getFile_version_key()),
                ConcealUtils.readDecryptedFile(harness.app, OfflineService.getInstance(harness.app).getItemWithFile(notes.id).getPath(),
                        notes.getFile_version_key()));

        // "Clear all" empties the transfer list; the offline copies stay.
        StartHarness.click(findOfflinePage().findViewById(R.id.ll_delete_all));
        // Lets the confirmation dialog appear before its button is clicked.
        harness.idle();
        // The confirmation dialog's "clear all" (the newest window).
        harness.clickTextOnTop("清空全部");
        // Both conditions must hold: the download list is empty and the row has gone from the
        // page.
        harness.waitUntil("an empty transfer list", () -> TransportManagerNew.getDownloadList(harness.app).isEmpty()
                && !StartHarness.texts(findOfflinePage()).contains("notes.txt"));
        // Clearing the transfer list leaves the stored offline record in place.
        assertNotNull(OfflineService.getInstance(harness.app).getItemWithFile(notes.id));
    }

    @Test
    public void saveAnImageToThePhotoAlbum() throws Exception {
        // The picture is 1500 pixels wide, so a saved width of 1024 shows the album got the scaled
        // copy and not the upload itself.
        BufferedImage picture = new BufferedImage(1500, 1000, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(10, 10, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        FileItem photo = uploadToDocuments("photo.png", png.toByteArray());

        CybezoRedirector.openImageSaveToPhoto(transfers, photo);
        ImageSaveToPhoto saving = harness.followTo(ImageSaveToPhoto.class);
        // The save activity finishes itself once the image is written; the method reference is
        // polled until it does.
        harness.waitUntil("the save to finish", saving::isFinishing);
        // The saved file keeps the uploaded name and lands in the public Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        assertTrue(saved.isFile());
        // The album gets the server's 1024-pixel copy.
        byte[] copy = get("file/representation_download/" + photo.id + "?kind=image_1024&file_version_key=" + photo.getFile_version_key());
        assertArrayEquals(copy, Files.readAllBytes(saved.toPath()));
        assertEquals(1024, ImageIO.read(saved).getWidth());
    }

    @Test
    public void onAMobileNetworkWithWifiOnlySetItAsksFirst() throws Exception {
        // Wifi-only downloading is switched on while the shadowed network reports a connected
        // mobile link, so making a file offline must ask before queuing it.
        SettingProvider.setWifiDownload(harness.app, true);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) harness.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FileItem readme = documentsFile("readme.txt");
        makeOffline(readme);
        harness.idle();
        assertNull("queued without asking", queued(readme));

        // Choosing to continue in the topmost window lets the download go ahead, and the offline
        // copy then completes.
        harness.clickTextOnTop(transfers.getString(R.string.still_continue));
        waitForOfflineCopy(readme);
    }

    @Test
    public void cancelOfflineRemovesTheRecordAndTheFile() throws Exception {
        FileItem readme = documentsFile("readme.txt");
        makeOffline(readme);
        waitForOfflineCopy(readme);
        // The path is read before cancelling because the record is gone afterwards.
        String path = OfflineService.getInstance(harness.app).getItemWithFile(readme.id).getPath();

        assertTrue(presenter.handleMenuAction(readme, transfers.getString(R.string.cancel_offline)));
        harness.waitUntil("the removal event", () -> !events.removed.isEmpty());
        assertEquals(readme.id, (long) events.removed.get(0).getFile_id());
        assertNull(OfflineService.getInstance(harness.app).getItemWithFile(readme.id));
        assertFalse(new File(path).exists());
    }

    @Test
    public void aRepresentationTheServerCannotMakeFailsTheDownload() throws Exception {
        // A file that claims to be an image but is not one: the server's image_1024 fails.
        FileItem broken = uploadToDocuments("broken.png", "not an image".getBytes("UTF-8"));
        makeOffline(broken);
        harness.waitUntil("download_fault", () -> queued(broken) != null
                && DataTypes.Transport_State.download_fault.name().equals(queued(broken).getState()));
        // An image file is requested as its image_1024 representation, which the server cannot
        // make from these bytes, so the entry ends in download_fault.
        assertEquals("image_1024", queued(broken).getKind());
        assertNull(OfflineService.getInstance(harness.app).getItemWithFile(broken.id));
        // A failed download sends no update event and writes no offline record.
        assertTrue(events.updated.isEmpty());
        // The transfer list shows it as failed.
        assertEquals(DataTypes.Transport_State.download_fault.name(), findInDownloadList(broken).getState());

        // A file made offline while the failed one stays queued: once finished, it is both queued
        // and stored, and the offline tab lists it once.
        FileItem readme = documentsFile("readme.txt");
        makeOffline(readme);
        waitForOfflineCopy(readme);
        harness.clickText("离线");
        harness.waitUntil("both rows on the offline tab", () -> StartHarness.texts(findOfflinePage()).containsAll(Arrays.asList("readme.txt", "broken.png")));
        List<String> rows = StartHarness.texts(findOfflinePage());
        // The finished file is both queued and stored, yet the offline tab must show its name only
        // once.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "readme.txt"));
    }

    /**
     * Linear scan of the download list by file id; a file that is absent fails with an
     * AssertionError.
     */
    private LocalItem findInDownloadList(FileItem file) {
        for (LocalItem item : TransportManagerNew.getDownloadList(harness.app)) {
            if (item.getFile_id() == file.id) {
                return item;
            }
        }
        throw new AssertionError("not in the transfer list: " + file.name);
    }

    /**
     * Returns the view of the first OfflineFragment that has one; a fragment without a view is
     * skipped.
     */
    private View findOfflinePage() {
        for (android.support.v4.app.Fragment fragment : transfers.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.cybezo.transfer.fragment.OfflineFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no offline tab page");
    }

    /** Uploads as the upload page does: presign, then a multipart POST to the upload_url. */
    private FileItem uploadToDocuments(String name, byte[] content) throws Exception {
        // Asks for an upload target in folder 100; a null response fails the test before any
        // upload.
        DataTypes.PreUploadResponse presigned = NetworkManager.getOrCreateInstance(harness.app).presignUpload(100L, -1, null);
        assertNotNull(presigned);
        // A random boundary makes it unlikely that the separator appears inside the content.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(presigned.upload_url + "?folder_id=100").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A single form part named file carries the bytes under the given file name, and the
        // closing boundary ends the body.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        connection.getOutputStream().write(body.toByteArray());
        // After a 200, the new file is found by listing the personal space, which also stores it
        // locally; a file with the same name in the root would be returned instead, because the
        // root is searched first.
        assertEquals(200, connection.getResponseCode());
        return documentsFile(name);
    }
}
