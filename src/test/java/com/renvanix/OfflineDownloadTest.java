package com.renvanix;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.bridemex.ServiceConfig;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.renvanix.download.DownloadProgressListener;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline copies and the transfer list (issue 9) through TransportManagerNew, the download tasks,
 * the queue and its broadcasts, ConcealUtils and the OFFLINE table, signed in as Alice against the
 * backend replacement: an offline copy decrypts to the server's representation, pause then resume
 * completes it, cancelling removes it and its file, and a representation that fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineDownloadTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    private Backend backend;
    private Context context;
    private TransportManagerNew transfers;
    /** The download broadcasts as the transfer list hears them: "success <file id>", "fault <index>". */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final SimpleOnDownloadStateChangedListener listener = new SimpleOnDownloadStateChangedListener() {
        @Override
        public void onItemUpdated(long index, BaseItem item) {
            heard.add("success " + item.id);
        }

        @Override
        public void onFileProgress(long index, long fileId) {
            heard.add("fault " + fileId);
        }
    };

    @Before
    public void signIn() throws Exception {
        backend = new Backend();
        backend.start(0, dataDir.getRoot());
        context = RuntimeEnvironment.getApplication();
        // A device with a mounted SD card with room on it, where the app keeps its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CybezoOkHttpClient.init(context);
        ServiceConfig.setServerConfig(context, backend.getBaseUrl(), backend.getBaseUrl(), "test");
        assertTrue(NetworkManager.getOrCreateInstance(context).login("alice@example.com", "alice123", null));
        transfers = TransportManagerNew.getInstance(context);
        DownloadProgressListener.addListener(listener);
    }

    @After
    public void stop() {
        DownloadProgressListener.removeListener(listener);
        TransportManagerNew.destroy();
        backend.stop();
    }

    private void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A file of Alice's personal space (its root or "Documents"), as the folder page lists and stores it. */
    private FileItem documentsFile(String name) throws Exception {
        for (long folderId : new long[]{0, 100}) {
            for (BaseItem item : NetworkManager.getOrCreateInstance(context).getFolderItems(folderId, "personal", 0, 0).getItems()) {
                if (item instanceof FileItem && name.equals(item.name)) {
                    FileFolderService.getInstance(context).saveFile((FileItem) item);
                    return (FileItem) item;
                }
            }
        }
        throw new AssertionError("no file " + name);
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + "api/v1/" + path).openConnection();
        connection.setRequestProperty("Auth-Token", BaseHttpCall.getAuthToken());
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String state(LocalItem item) {
        return item == null ? null : item.getState();
    }

    private LocalItem offlineCopy(FileItem file) {
        return OfflineService.getInstance(context).getItemWithFile(file.id);
    }

    private void waitForOfflineCopy(final FileItem file) {
        waitUntil("the offline copy of " + file.name, () -> {
            LocalItem item = offlineCopy(file);
            return item != null && item.getPath() != null && new File(item.getPath()).isFile();
        });
    }

    /** The file's row in the transfer list's offline tab. */
    private LocalItem transferRow(FileItem file) {
        for (LocalItem item : TransportManagerNew.getDownloadList(context)) {
            if (item.getFile_id() == file.id) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void offlineCopyIsStoredEncryptedAndDecryptsToTheRepresentation() throws Exception {
        FileItem readme = documentsFile("readme.txt");
        transfers.addDownloadTask(readme);
        waitForOfflineCopy(readme);
        waitUntil("the success broadcast", () -> heard.contains("success " + readme.id));

        LocalItem offline = offlineCopy(readme);
        assertEquals("pdf", offline.getKind());
        byte[] representation = get("file/representation_download/" + readme.id + "?kind=pdf&file_version_key=" + readme.getFile_version_key());
        assertTrue(new String(representation, "ISO-8859-1").startsWith("%PDF-"));
        byte[] stored = Files.readAllBytes(new File(offline.getPath()).toPath());
        assertFalse("the offline copy is stored in plain form", Arrays.equals(representation, stored));
        assertArrayEquals(representation, ConcealUtils.readDecryptedFile(context, offline.getPath(), readme.getFile_version_key()));
        // The transfer list shows it finished.
        assertEquals(DataTypes.Transport_State.download_success.name(), transferRow(readme).getState());
    }

    @Test
    public void pauseThenResumeCompletesIt() throws Exception {
        final FileItem notes = documentsFile("notes.txt");
        final LocalItem item = transfers.addDownloadTask(notes);
        // Paused while the server still generates the representation.
        waitUntil("generating", () -> DataTypes.Repertation_Status.generating.name().equals(state(DownloadQueueManager.getItemByFileId(notes.id))));
        transfers.cancelDownload(item.getIndex());
        waitUntil("the task to stop", () -> transfers.taskExecuter.getRunningTasks().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String paused = state(DownloadQueueManager.getItemByIndex(item.getIndex()));
        assertTrue(paused, DataTypes.Transport_State.download_paused.name().equals(paused) || DataTypes.Transport_State.download_fault.name().equals(paused));
        assertNull(offlineCopy(notes));

        transfers.startDownload(DownloadQueueManager.getItemByIndex(item.getIndex()));
        waitForOfflineCopy(notes);
        assertArrayEquals(get("file/representation_download/" + notes.id + "?kind=pdf&file_version_key=" + notes.getFile_version_key()),
                ConcealUtils.readDecryptedFile(context, offlineCopy(notes).getPath(), notes.getFile_version_key()));
    }

    @Test
    public void cancelOfflineRemovesTheRecordAndTheFileAndClearAllEmptiesTheList() throws Exception {
        final FileItem readme = documentsFile("readme.txt");
        transfers.addDownloadTask(readme);
        waitForOfflineCopy(readme);
        String path = offlineCopy(readme).getPath();

        // What "cancel offline" runs: stop any download of the file, then drop the record and copy.
        transfers.cancelDownloadByFileId(readme.id);
        final List<Boolean> done = new ArrayList<>();
        ItemOperatorHelper.getInstance(context).cancelOffline(Collections.singletonList(readme), new JobExecutedCallback() {
            @Override
            public void onJobExecuted(JobDescription description) {
                done.add(description.isSuccessed);
            }
        });
        waitUntil("cancel offline", () -> !done.isEmpty());
        assertNull(offlineCopy(readme));
        assertFalse(new File(path).exists());

        // "Clear all" of the transfer list.
        transfers.deleteAllDownloads();
        TransmissionListService.getInstance(context).clear();
        assertTrue(TransportManagerNew.getDownloadList(context).isEmpty());
    }

    @Test
    public void aRepresentationTheServerCannotMakeFailsTheDownload() throws Exception {
        // It claims to be an image by its name but is not one: the server's image_1024 fails.
        final FileItem broken = uploadToDocuments("broken.png", "not an image".getBytes("UTF-8"));
        transfers.addDownloadTask(broken);
        waitUntil("download_fault", () -> DataTypes.Transport_State.download_fault.name().equals(state(DownloadQueueManager.getItemByFileId(broken.id))));
        waitUntil("the fault broadcast", () -> heard.contains("fault " + broken.id));
        assertEquals("image_1024", DownloadQueueManager.getItemByFileId(broken.id).getKind());
        assertNull(offlineCopy(broken));
        assertFalse(heard.contains("success " + broken.id));

        // A retry from the transfer list asks again and fails again.
        transfers.startDownload(DownloadQueueManager.getItemByFileId(broken.id));
        waitUntil("the retry to fail again", () -> heard.indexOf("fault " + broken.id) != heard.lastIndexOf("fault " + broken.id));
    }

    /** Uploads as the upload page does: presign, then a multipart POST to the upload_url. */
    private FileItem uploadToDocuments(String name, byte[] content) throws Exception {
        DataTypes.PreUploadResponse presigned = NetworkManager.getOrCreateInstance(context).presignUpload(100L, -1, null);
        assertNotNull(presigned);
        String boundary = UUID.randomUUID().toString();
        String url = presigned.upload_url.startsWith("http") ? presigned.upload_url : backend.getBaseUrl() + presigned.upload_url.replaceFirst("^/", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?folder_id=100").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        connection.getOutputStream().write(body.toByteArray());
        assertEquals(200, connection.getResponseCode());
        return documentsFile(name);
    }
}
