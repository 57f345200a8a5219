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
 * The preview browser's other jobs (issue 10), each from a signed-in start with a file of Alice's
 * "Documents" opened as the folder list opens it, against the backend replacement: playing a video,
 * the thumbnail grid, saving a long-pressed image to the album, opening a history version, updating
 * an outdated offline copy, the bottom bar (with the results the list gets back), and the progress
 * of downloading the original.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest extends PreviewTestBase {

    @After
    public void stopTransfers() {
        TransportManagerNew.destroy();
    }

    /** Asks for a representation until the server has made it, as a page would. */
    private void generated(FileItem file, String kind) {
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
        waitUntil("\"" + text + "\" shown", StartHarness.TIMEOUT_MS, () -> harness.shownTexts().contains(text));
        harness.clickText(text);
        // Menu items act 200 ms after the click, once the menu has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Clicks an entry of the shown item menu, scrolled to it first (the menu is longer than the screen). */
    private void tapMenu(String text) {
        waitUntil("the menu", StartHarness.TIMEOUT_MS, () -> shownList(MenuItemAdapter.class) != null);
        RecyclerView menu = shownList(MenuItemAdapter.class);
        List<?> items = ((MenuItemAdapter) menu.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MenuItemBeen && text.equals(((MenuItemBeen) items.get(i)).text)) menu.scrollToPosition(i);
        }
        tap(text);
    }

    private static <T> T holder(RecyclerView list, int position, Class<T> type) {
        return type.cast(list.findViewHolderForAdapterPosition(position));
    }

    private RecyclerView shownList(Class<?> adapterType) {
        for (View root : StartHarness.rootViews()) {
            RecyclerView list = StartHarness.findView(root, RecyclerView.class);
            if (list != null && adapterType.isInstance(list.getAdapter())) return list;
        }
        return null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void historyVersionOpensFromTheMoreMenuWithItsOwnContent() throws Exception {
        FileItem first = upload("plan.png", png(30, 30));
        FileItem current = upload("plan.png", png(50, 20), "&file_id=" + first.id);
        PreviewBrowserActivity browser = open(current);
        content(browser, ImageDecoderFragment.class);

        StartHarness.click(browser.findViewById(R.id.more));
        tapMenu(browser.getString(R.string.originversion));
        FileHistoryVersionActivity versions = harness.followTo(FileHistoryVersionActivity.class);
        for (int i = 0; i < 50; i++) { harness.idle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20);}
        RecyclerView l0 = StartHarness.findView(versions.getWindow().getDecorView(), RecyclerView.class);
        System.out.println("PROBE list=" + l0 + " shown=" + (l0 == null ? null : l0.isShown()) + " count=" + (l0 == null || l0.getAdapter() == null ? -1 : l0.getAdapter().getItemCount()) + " h=" + (l0 == null ? 0 : l0.getHeight()) + " texts=" + harness.shownTexts());
        waitUntil("both versions", StartHarness.TIMEOUT_MS, () -> {
            RecyclerView list = StartHarness.findView(versions.getWindow().getDecorView(), RecyclerView.class);
            if (list == null || list.getAdapter().getItemCount() != 2) return false;
            list.scrollToPosition(1);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView list = StartHarness.findView(versions.getWindow().getDecorView(), RecyclerView.class);
        StartHarness.click(list.findViewHolderForAdapterPosition(1).itemView);

        SimpleBrowserActivity old = harness.followTo(SimpleBrowserActivity.class);
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20);}
        com.cybezo.fileload.LoadPreviewRequest r = old.createLoadRequest(old.getCurrentItem());
        System.out.println("PROBE3 key=" + r.toKey() + " kind=" + r.kind + " vid=" + r.fileversion_id + " perm=" + old.getCurrentItem().parsePermissions());
        try { System.out.println("PROBE4 " + new String(get("file/representation/" + r.getFileId() + "?file_version_id=" + r.fileversion_id + "&kind=" + r.kind), "UTF-8")); } catch (Throwable t) { System.out.println("PROBE4 " + t); }
        ImageDecoderFragment image = content(old, ImageDecoderFragment.class);
        byte[] expected = get("file/representation_download/" + first.id + "?kind=image_1024&file_version_key=" + first.getFile_version_key());
        assertArrayEquals(expected, localContent(image.params));
    }

}
