/*
 * Each test starts a Backend on a fresh temporary folder and points ServiceConfig and the OkHttp
 * client at its URL. It then signs in as alice and registers a listener that collects successful
 * uploads. Files are queued through TransportManagerNew, and the test pumps the main looper until
 * the success list fills or a matching broadcast has been sent. The outcome is then checked on the
 * server's store and through NetworkManager listings. Teardown unregisters the listener and
 * destroys the process-wide manager before it stops the server, so no leftover task or listener
 * carries into the next test.
 */
package com.cybezo.upload;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.renvanix.TransportManagerNew;
import com.renvanix.upload.OnUploadStateChangedListener;
import com.renvanix.upload.UploadProgressListener;
import com.renvanix.upload.UploadQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload queue as the upload pages hand work to it (FileUploadPresenter.submitUploads and the
 * share-in task call TransportManagerNew.addUploadTasks): UploadFileTask presigns at the backend
 * replacement and posts the bytes as multipart, and the queue's state broadcasts reach the
 * manifest's UploadProgressListener. A new version of an existing file, and the error path for a
 * target folder that is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTransferTest {

    /**
     * A long limit, because each upload makes several network round trips to the local server
     * before its broadcast arrives.
     */
    private static final long TIMEOUT_MS = 15000;

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    /**
     * A new instance per test, started in signIn and stopped in stop.
     */
    private Backend backend;
    private Context context;
    /**
     * Filled only by onSuccess, on the main thread while waitUntil idles the looper; the other
     * callbacks record nothing.
     */
    private final List<LocalItem> succeeded = new ArrayList<>();
    private final OnUploadStateChangedListener stateListener = new OnUploadStateChangedListener() {
        @Override
        public void onStart(long index, String path) {
        }

        @Override
        public void onUpdate(long index, long totalSize, long uploaded) {
        }

        @Override
        public void onFault(long index, String path) {
        }

        @Override
        public void onSuccess(LocalItem item) {
            succeeded.add(item);
        }

        @Override
        public void onCancel(long index, String path) {
        }

        @Override
        public void onPause(long index, String path) {
        }
    };

    /**
     * The order matters: the server runs before its URL is read, and the HTTP client and server
     * config are set before login; login must succeed for the later uploads to be authorised.
     */
    @Before
    public void signIn() throws Exception {
        backend = new Backend();
        backend.start(0, dataDir.newFolder("server"));
        context = RuntimeEnvironment.getApplication();
        CybezoOkHttpClient.init(context);
        ServiceConfig.setServerConfig(context, backend.getBaseUrl(), backend.getBaseUrl(), "test");
        // The error text CybezoApplication.initExceptionMessages installs at start.
        HashMap<String, String> messages = new HashMap<>();
        // Without this entry the fault's message would lack the text that the folder-gone test
        // asserts.
        messages.put(NetworkException.NetExcep.upload_file_has_error.name(), context.getString(R.string.exception_upload_file_has_error));
        NetworkException.initExceptionMessage(messages);
        // With failOnError, any server error during login becomes a test failure instead of being
        // handled quietly.
        assertTrue(NetworkManager.getOrCreateInstance(context).login("alice", "alice123", failOnError()));
        // The listener registry is static, so stop must remove the listener again.
        UploadProgressListener.addListener(stateListener);
    }

    @After
    public void stop() {
        UploadProgressListener.removeListener(stateListener);
        TransportManagerNew.destroy();
        backend.stop();
    }

    @Test
    public void newVersionReplacesTheContentAndKeepsTheFileId() throws Exception {
        // The seeded file 101 lives in folder 100; its current version key is kept to prove that
        // the upload replaced it.
        String oldKey = backend.getStore().item(101L).file_version_key;
        File file = writeFile("readme-v2.txt", "Welcome to the example drive, second edition.\n");
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        // What UploadNewVersioFragment sets through UploadParams.setTarget_file_id.
        files.add(new UploadFileBeen(file.getPath(), file.getName(), 101L));

        // Folder 100 is the target, and the file id 101 carried in the bean turns the upload into
        // a new version instead of a new file.
        TransportManagerNew.getInstance(context).addUploadTasks(files, 100L);

        waitUntil("the new version's success", () -> !succeeded.isEmpty());
        // The success callback reports the existing id 101, not a new item.
        assertEquals(101L, succeeded.get(0).getFileItem().getItemId());
        Store.Item stored = backend.getStore().item(101L);
        assertEquals("readme.txt", stored.name);
        // The name stays readme.txt even though the local file is readme-v2.txt; only the version
        // key and the content change.
        assertTrue(!oldKey.equals(stored.file_version_key));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(backend.getStore().contentFile(stored).toPath()));
        // Still one file in the folder under that name, with the same id and the new size.
        BaseItem listed = findInFolder(100L, "readme.txt");
        assertEquals(101L, listed.getItemId());
        // A children_count of 1 shows that no second entry was added next to the new version.
        assertEquals(1, NetworkManager.getOrCreateInstance(context).getFolderItems(100L, "personal", 0, 0).children_count);
    }

    @Test
    public void uploadIntoAFolderThatIsGoneFaultsAndReportsOnce() throws Exception {
        // Another device moved the folder to the trash after the user picked it.
        assertTrue(NetworkManager.getOrCreateInstance(context).deleteItems(new String[]{"folder_100"}));
        File file = writeFile("late.txt", "too late\n");

        TransportManagerNew.getInstance(context).addUploadTasks(UploadFileBeen.build(Collections.singletonList(file.getPath())), 100L);

        // The error broadcast's action is the package name plus ".upload.exception".
        String action = context.getPackageName() + ".upload.exception";
        waitUntil("the upload error notice", () -> !broadcasts(action).isEmpty());
        List<Intent> notices = broadcasts(action);
        // One failed file must give exactly one notice.
        assertEquals(1, notices.size());
        NetworkException exception = (NetworkException) notices.get(0).getSerializableExtra("exception");
        assertEquals(NetworkException.NetExcep.upload_file_has_error, exception.getExceptionType());
        // The message comes from the resource text installed in signIn.
        assertEquals("1 files could not be uploaded", exception.getMessage());
        LocalItem item = (LocalItem) notices.get(0).getSerializableExtra("LocalContentItem");
        assertEquals(DataTypes.Transport_State.upload_fault.name(), item.getState());
        // The item stays queued as faulted (for a retry) and nothing reached the server.
        assertEquals(1, UploadQueueManager.countUnfinished());
        assertEquals(0, UploadQueueManager.countActive());
        assertTrue(succeeded.isEmpty());
        for (Store.Item stored : backend.getStore().children(100L)) {
            assertTrue(!"late.txt".equals(stored.name));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static File writeFile(String name, String text) throws IOException {
        // Files go into Robolectric's external storage directory, where the upload tasks read them
        // by path.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private BaseItem findInFolder(long folderId, String name) throws NetworkException {
        // Reads the listing through the app's own client, so the check covers what the app would
        // show.
        DataTypes.BaseItems items = NetworkManager.getOrCreateInstance(context).getFolderItems(folderId, "personal", 0, 0);
        for (BaseItem item : items.getItems()) {
            if (name.equals(item.name)) {
                return item;
            }
        }
        // fail always throws; the return below only satisfies the compiler.
        fail("folder " + folderId + " does not list " + name);
        return null;
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric records every broadcast the application sent, so this returns all matching
        // intents seen so far, not only new ones.
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Used for login: any error reported to this handler fails the test at once with the error
     * type.
     */
    private static ExceptionHandleCallBack failOnError() {
        return new ExceptionHandleCallBack() {
            @Override
            public boolean handleException(NetworkException e) {
                throw new AssertionError("server error " + e.getExceptionType(), e);
            }
        };
    }

    /** Runs the main looper (broadcasts are delivered there) until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper before each check, because broadcasts and their listeners run only
        // then; it re-checks every 20 ms until TIMEOUT_MS has passed.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
