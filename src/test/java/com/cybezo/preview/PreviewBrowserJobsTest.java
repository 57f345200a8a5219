/*
 * Drives the preview browser through its secondary features, using inherited helpers (upload,
 * open, content, get, png, localContent, waitUntil, harness) together with StartHarness. Each test
 * uploads files to the backend and opens them in a browser activity. It then clicks views or shown
 * texts and polls with waitUntil until an asynchronous result appears in the media player, the
 * thumbnail grid, external storage, the offline store, the activity result or a download listener.
 * The local helpers poll for server representations, wait for a text before clicking it and then
 * advance the main looper past the menu's delay, scroll a long item menu to an entry, and find a
 * shown RecyclerView by its adapter type. The transfer manager is destroyed after each test.
 */
package com.cybezo.preview;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;

import com.bridemex.ServiceConfig;
import com.cybezo.StartHarness;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.imgdecoder.SubsamplingScaleImageView;
import com.cybezo.decoder.mediaContainer.MediaActivity;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.mediaContainer.media.EegeioVideoView;
import com.cybezo.decoder.mediaContainer.media.SurfaceRenderView;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;
import com.cybezo.preview.exportfile.FileDownloadManager;
import com.cybezo.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.preview.imagegrid.ProgressBarPreviewItemViewHolder;
import com.cybezo.share.ShareTaskActivity;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview browser's other jobs, each from a signed-in start with a file of Alice's
 * "Documents" opened as the folder list opens it, against the backend replacement: playing a video,
 * the thumbnail grid, saving a long-pressed image to the album, opening a history version, updating
 * an outdated offline copy, the bottom bar (with the results the list gets back), and the progress
 * of downloading the original.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewBrowserJobsTest extends PreviewTestBase {

    @After
    public void stopTransfers() {
        // Destroying the transfer manager after every test keeps a transfer started by one test,
        // such as the offline download, from carrying into the next.
        TransportManagerNew.destroy();
    }

    /** Asks for a representation until the server has made it, as a page would. */
    private void generated(FileItem file, String kind) {
        // Polls the representation endpoint for this file and kind until the JSON reply contains
        // "generated". A failed request is rethrown as AssertionError, because the lambda cannot
        // throw checked exceptions; this fails the test at once instead of letting it wait out
        // TIMEOUT_MS.
        waitUntil(kind + " of " + file.name, StartHarness.TIMEOUT_MS, () -> {
            try {
                return new String(get("file/representation/" + file.id + "?kind=" + kind), StandardCharsets.UTF_8).contains("\"generated\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits until a window shows the text (dialogs lay out on the next frames), then clicks it. */
    private void tap(String text) {
        // The text is awaited first because clickText finds nothing while a dialog is still being
        // laid out.
        waitUntil("\"" + text + "\" shown", StartHarness.TIMEOUT_MS, () -> harness.shownTexts().contains(text));
        harness.clickText(text);
        // Menu items act 200 ms after the click, once the menu has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks an entry of the shown item menu, scrolled to it first (the menu is longer than the screen). */
    private void tapMenu(String text) {
        // The menu is a dialog whose list appears asynchronously, so it is awaited by its adapter
        // type before its items are read.
        waitUntil("the menu", StartHarness.TIMEOUT_MS, () -> shownList(MenuItemAdapter.class) != null);
        RecyclerView menu = shownList(MenuItemAdapter.class);
        // Items can include entries that are not MenuItemBeen, hence the instanceof check.
        // Scrolling to the matching position binds that row so tap can find its text. If several
        // entries match, the last one is scrolled to.
        List<?> items = ((MenuItemAdapter) menu.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MenuItemBeen && text.equals(((MenuItemBeen) items.get(i)).text)) menu.scrollToPosition(i);
        }
        tap(text);
    }

    private static <T> T holder(RecyclerView list, int position, Class<T> type) {
        // Returns null when no holder is bound at that position, e.g. a row that is not laid out
        // yet. The cast throws if the bound holder is of another type.
        return type.cast(list.findViewHolderForAdapterPosition(position));
    }

    private RecyclerView shownList(Class<?> adapterType) {
        // Each root view is one shown window, dialogs included. Only a list whose adapter has the
        // asked type counts, and null means no such list is shown yet, which callers use as their
        // waiting condition.
        for (View root : StartHarness.rootViews()) {
            RecyclerView list = StartHarness.findView(root, RecyclerView.class);
            if (list != null && adapterType.isInstance(list.getAdapter())) return list;
        }
        return null;
    }

    // ------------------------------------------------------------------ jobs

    private FileItem video;

    /** The preview page of a video, opened from the list. */
    private VideoPreviewFragment videoPage() throws Exception {
        // The content is plain text bytes. Only the server's "video" representation and its URL
        // matter, since playback goes through Robolectric's shadow player.
        video = upload("clip.mp4", "not really a movie".getBytes(StandardCharsets.UTF_8));
        generated(video, "video");
        return content(open(video), VideoPreviewFragment.class);
    }

    @Test
    public void videoPlaysInTheMediaPlayerFromTheServedStream() throws Exception {
        VideoPreviewFragment page = videoPage();
        String url = page.params.getUri().toString();
        // The page must point at the server's streamed video representation of this file, not at a
        // local file.
        assertTrue(url, url.startsWith("http://") && url.contains("representation_download/" + video.id + "?kind=video"));

        List<DataSource> played = new ArrayList<>();
        // The provider is asked once for each data source the shadow player is given. Recording
        // them shows where the player was pointed, and the returned info gives a 5000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        StartHarness.click(page.getView().findViewById(com.cybezo.decoder.R.id.iv_start_play));
        MediaActivity player = harness.followTo(MediaActivity.class);
        // The surface is made by the window system on a device.
        SurfaceRenderView surface = StartHarness.findView(player.getWindow().getDecorView(), SurfaceRenderView.class);
        // Robolectric never creates the surface, so the test calls each registered callback as the
        // window system would, with a 640 x 360 size.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 640, 360);
        }
        EegeioVideoView view = StartHarness.findView(player.getWindow().getDecorView(), EegeioVideoView.class);
        waitUntil("playback", StartHarness.TIMEOUT_MS, view::isPlaying);
        // The first data source equals one built from the page's URL, so the player streams from
        // the server.
        assertEquals(DataSource.toDataSource(player, Uri.parse(url), null), played.get(0));
        // The 5000 ms duration comes from the MediaInfo returned above.
        assertEquals(5000, view.getDuration());
    }

    @Test
    public void theMediaPlayerClosesWithItsBackControl() throws Exception {
        StartHarness.tapShown(videoPage().getView().findViewById(com.cybezo.decoder.R.id.iv_start_play));
        MediaActivity player = harness.followTo(MediaActivity.class);
        StartHarness.tapShown(player.findViewById(com.cybezo.decoder.R.id.iv_back));
        // The back control finishes the player activity itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void thumbnailGridShowsTheListsImagesAndOpensThePickedOne() throws Exception {
        FileItem wide = upload("wide.png", png(400, 200));
        FileItem small = upload("small.png", png(60, 60));
        // The grid is expected to hold two entries, with the wide image first; tapping that first
        // entry must make it the current page 0.
        PreviewBrowserActivity browser = open(small, wide, small);
        content(browser, ImageDecoderFragment.class);

        // The preview_open action opens the grid as a dialog, which is then found among the shown
        // windows by its adapter type.
        StartHarness.click(browser.getActionLayoutManager().getActionView(Action.preview_open));
        RecyclerView grid = shownList(PreviewThumbGridAdapter.class);
        assertNotNull("the grid dialog", grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Thumbnails load asynchronously: both holders must be bound and show a BitmapDrawable
        // before their size is checked.
        waitUntil("both thumbnails", StartHarness.TIMEOUT_MS, () -> {
            for (int i = 0; i < 2; i++) {
                ProgressBarPreviewItemViewHolder h = holder(grid, i, ProgressBarPreviewItemViewHolder.class);
                if (h == null || !(h.imageView.getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        // The 128-pixel representation: the wide image scaled to 128 x 64.
        BitmapDrawable thumb = (BitmapDrawable) holder(grid, 0, ProgressBarPreviewItemViewHolder.class).imageView.getDrawable();
        assertEquals(128, thumb.getBitmap().getWidth());
        assertEquals(64, thumb.getBitmap().getHeight());

        StartHarness.click(holder(grid, 0, ProgressBarPreviewItemViewHolder.class).imageView);
        // Idling lets the grid dialog close and the pager move before its position is read.
        harness.idle();
        assertEquals(0, browser.viewPager.getCurrentItem());
        assertEquals(wide, browser.getCurrentItem());
    }

    @Test
    public void longPressedImageIsSavedToThePicturesAlbum() throws Exception {
        FileItem photo = upload("holiday.png", png(90, 60));
        PreviewBrowserActivity browser = open(photo);
        ImageDecoderFragment image = content(browser, ImageDecoderFragment.class);

        // The long press opens the menu that holds the save entry; tap then waits for that entry's
        // text.
        StartHarness.findView(image.getView(), SubsamplingScaleImageView.class).performLongClick();
        tap(browser.getString(R.string.save_pictures));
        // The picture is expected in the public Pictures directory under the file's own name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "holiday.png");
        // The success message is awaited before the file is read, so the save has finished.
        waitUntil("the saved picture", StartHarness.TIMEOUT_MS, () -> harness.shownTexts().contains(browser.getString(R.string.image_save_to_photo_album_success)));
        // The saved file must equal the image's local content byte for byte.
        assertArrayEquals(localContent(image.params), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void historyVersionOpensFromTheMoreMenuWithItsOwnContent() throws Exception {
        // A text version is typeset as PDF, by its preview category as for a current file.
        FileItem first = upload("plan.txt", "first draft".getBytes(StandardCharsets.UTF_8));
        // Passing the first file's id uploads a second version of the same file, while the first
        // item keeps its own version key.
        FileItem current = upload("plan.txt", "second draft".getBytes(StandardCharsets.UTF_8), "&file_id=" + first.id);
        PreviewBrowserActivity browser = open(current);
        content(browser, PdfDecoderFragment.class);

        SimpleBrowserActivity old = openOlderVersion(browser);
        PdfDecoderFragment pdf = content(old, PdfDecoderFragment.class);
        // The expected bytes are the server's PDF representation of the first version, chosen by
        // its version key.
        byte[] expected = get("file/representation_download/" + first.id + "?kind=pdf&file_version_key=" + first.getFile_version_key());
        assertArrayEquals(expected, localContent(pdf.params));
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text.
        // The Tj operator carries the first draft's text, which shows that the old version, not
        // the current one, was typeset.
        assertTrue(new String(expected, StandardCharsets.ISO_8859_1).contains("(first draft) Tj"));
    }

    @Test
    public void olderVersionOfAnImageIsPreviewedAsAnImage() throws Exception {
        FileItem first = upload("sketch.png", png(30, 20));
        FileItem current = upload("sketch.png", png(60, 40), "&file_id=" + first.id);
        PreviewBrowserActivity browser = open(current);
        content(browser, ImageDecoderFragment.class);

        SimpleBrowserActivity old = openOlderVersion(browser);
        ImageDecoderFragment image = content(old, ImageDecoderFragment.class);
        // For an image, the older version is expected as its 1024 image representation of that
        // version key.
        byte[] expected = get("file/representation_download/" + first.id + "?kind=image_1024&file_version_key=" + first.getFile_version_key());
        assertArrayEquals(expected, localContent(image.params));
        // hasImage shows the view actually decoded the downloaded bytes.
        assertTrue(StartHarness.findView(image.getView(), SubsamplingScaleImageView.class).hasImage());
    }

    /** More → history versions → the older of the two versions, opened in its own browser. */
    private SimpleBrowserActivity openOlderVersion(PreviewBrowserActivity browser) {
        // More opens the item menu, and the history entry sits low in that long menu, hence
        // tapMenu.
        StartHarness.click(browser.findViewById(R.id.more));
        tapMenu(browser.getString(R.string.originversion));
        FileHistoryVersionActivity versions = harness.followTo(FileHistoryVersionActivity.class);
        // Position 1 is scrolled to inside the poll so its holder gets bound. Until both versions
        // are listed and that row is laid out, the poll returns false.
        waitUntil("both versions", StartHarness.TIMEOUT_MS, () -> {
            RecyclerView list = StartHarness.findView(versions.getWindow().getDecorView(), RecyclerView.class);
            if (list == null || list.getAdapter().getItemCount() != 2) return false;
            list.scrollToPosition(1);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        // The list is looked up again because the one inside the lambda is local to it.
        RecyclerView list = StartHarness.findView(versions.getWindow().getDecorView(), RecyclerView.class);
        StartHarness.click(list.findViewHolderForAdapterPosition(1).itemView);
        return harness.followTo(SimpleBrowserActivity.class);
    }

    @Test
    public void outdatedOfflineCopyIsUpdatedFromThePreview() throws Exception {
        FileItem first = upload("offline.png", png(20, 20));
        // The first version is downloaded as an offline copy, and the poll lasts until the offline
        // store has it locally.
        TransportManagerNew.getInstance(harness.app).addDownloadTask(first);
        waitUntil("the offline copy", StartHarness.TIMEOUT_MS, () -> OfflineService.getInstance(harness.app).ensureLocalCopy(first.id));
        // A newer version uploaded after the copy makes that copy outdated when the browser opens
        // it.
        FileItem changed = upload("offline.png", png(40, 40), "&file_id=" + first.id);

        PreviewBrowserActivity browser = open(changed);
        harness.waitForText(browser.getString(R.string.newversion_found_update_local));
        // Choosing update in the prompt must replace the offline record with the changed version's
        // key.
        harness.clickText(browser.getString(R.string.update));
        waitUntil("the updated offline copy", StartHarness.TIMEOUT_MS, () -> {
            LocalItem local = OfflineService.getInstance(harness.app).getItemWithFile(first.id);
            return local != null && changed.getFile_version_key().equals(local.getFile_version_key());
        });
        // Back is pressed on each poll until the result intent carries updated_items, since the
        // result may not be set on the first press.
        waitUntil("the update reaches the browser", StartHarness.TIMEOUT_MS, () -> {
            browser.onBackPressed();
            Intent result = shadowOf(browser).getResultIntent();
            return result != null && result.getSerializableExtra("updated_items") != null;
        });
        ArrayList<?> updated = (ArrayList<?>) shadowOf(browser).getResultIntent().getSerializableExtra("updated_items");
        // The item handed back to the list carries the new version key.
        assertEquals(changed.getFile_version_key(), ((FileItem) updated.get(0)).getFile_version_key());
    }

    @Test
    public void bottomBarOpensCommentsAndSharingAndReturnsTheChangedItem() throws Exception {
        FileItem file = upload("bar.png", png(10, 10));
        PreviewBrowserActivity browser = open(file);
        content(browser, ImageDecoderFragment.class);

        // nextStarted takes started intents in order, so the comment screen is checked before
        // share is clicked.
        StartHarness.click(browser.findViewById(R.id.comment));
        Intent comments = harness.nextStarted();
        assertEquals(FileCommentListActivity.class.getName(), comments.getComponent().getClassName());
        StartHarness.click(browser.findViewById(R.id.share));
        assertEquals(ShareTaskActivity.class.getName(), harness.nextStarted().getComponent().getClassName());

        // Common use: marked on the server, and the item returned to the list says so.
        StartHarness.click(browser.findViewById(R.id.common_use));
        // The common-use mark is awaited on the bottom bar's item, which changes only once the
        // server has answered.
        waitUntil("the common-use mark", StartHarness.TIMEOUT_MS, () -> browser.buttonHolder.getItem().is_frequently_used);

        // More → Delete: the last file leaves, and the browser closes with it as deleted.
        StartHarness.click(browser.findViewById(R.id.more));
        tapMenu(browser.getString(R.string.delete));
        // The confirmation dialog is awaited by its own text, and its confirm button carries the
        // same delete label that is clicked next.
        waitUntil("the confirmation", StartHarness.TIMEOUT_MS, () -> harness.shownTexts().contains("你确定要将所选文件(夹)删除吗？"));
        harness.clickText(browser.getString(R.string.delete));
        // Deleting the only open file makes the browser finish.
        waitUntil("the browser closes", StartHarness.TIMEOUT_MS, browser::isFinishing);
        Intent result = shadowOf(browser).getResultIntent();
        // The result carries the deleted flag and list, and the item info still holds the
        // common-use mark set earlier in the same session.
        assertTrue(result.getBooleanExtra("item_deleted", false));
        assertEquals(file, ((ArrayList<?>) result.getSerializableExtra("deleted_items")).get(0));
        assertTrue(((FileItem) result.getSerializableExtra("ItemInfo")).is_frequently_used);
    }

    @Test
    public void downloadOfTheOriginalReportsProgressUpToTheFileSize() throws Exception {
        // A fixed seed gives the same 300000 bytes on every run.
        byte[] bytes = new byte[300000];
        new java.util.Random(7).nextBytes(bytes);
        FileItem big = upload("big.bin", bytes);
        List<long[]> progress = new ArrayList<>();
        String[] path = new String[1];
        File dir = new File(harness.app.getCacheDir(), "originals");
        // The original is fetched from the file download URL followed by "/" and the file id.
        FileDownloadManager.getInstance().download(harness.app, ServiceConfig.getFileDownloadUrl() + "/" + big.id, dir.getPath(), "big.bin",
                new FileDownloadManager.DownloadListener() {
                    public void onComplete() {
                    }

                    public void onProgress(long downloaded, long total) {
                        progress.add(new long[]{downloaded, total});
                    }

                    public void onSuccess(String mPath) {
                        path[0] = mPath;
                    }

                    public void onError(Exception e) {
                        // An error fails the test from inside the listener.
                        throw new AssertionError(e);
                    }
                });
        // Only onSuccess sets the path, so the wait ends when the file is complete.
        waitUntil("the download", StartHarness.TIMEOUT_MS, () -> path[0] != null);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path[0]).toPath()));
        // The first report is below the full size, every report's total is 300000, and the last
        // one reaches 300000, so progress is reported in more than one step.
        assertTrue(progress.get(0)[0] < bytes.length);
        for (long[] step : progress) assertEquals(bytes.length, step[1]);
        assertEquals(bytes.length, progress.get(progress.size() - 1)[0]);
    }

    @Test
    public void downloadOfAnUnknownFileReportsOnlyTheError() {
        List<String> told = new ArrayList<>();
        File dir = new File(harness.app.getCacheDir(), "originals");
        // The assertion follows with no wait, so the test expects downloadFile to report before it
        // returns. Id 999999 is taken as unknown to the server.
        new DownloadFileTool(harness.app, new OnDownloadUpdateListener() {
            public void onDownloadCompleted() {
                told.add("completed");
            }

            public void onDownloadProgress(long total, long currentCount) {
            }

            public void onDownloadError(Exception ex) {
                told.add("error");
            }

            public void onFileReady(String path, boolean isNew) {
                told.add("ready");
            }
        }).downloadFile(ServiceConfig.getFileDownloadUrl() + "/999999", dir.getPath(), "missing.bin");
        // Only the error is reported: no completion and no ready callback.
        assertEquals(java.util.Collections.singletonList("error"), told);
        // No partial file is left under the target name.
        assertTrue(!new File(dir, "missing.bin").exists());
    }
}
