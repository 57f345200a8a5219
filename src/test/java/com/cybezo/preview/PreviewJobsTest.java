package com.cybezo.preview;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.StartHarness;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.imgdecoder.SubsamplingScaleImageView;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.MediaActivity;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.fileload.PreviewFileLoadManager;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.base.BaseHttpCall;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.preview.page.BasePreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preview from a signed-in start, against the backend replacement: a file of Alice's
 * "Documents" folder is opened the way the folder list opens it (ItemEventProcesser.openFilePreview
 * → the preview browser), and its page reaches the fitting decoder with the content the app
 * downloaded: an image, a PDF, an office document (web view) and an audio file; plus a file with no
 * preview (download of the original instead), a representation the server fails to make, and a
 * file deleted on the server, which goes back to the list as deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest extends PreviewTestBase {

    @Test
    public void imageReachesTheImageDecoderWithTheDownloadedRepresentation() throws Exception {
        // At 1500 x 1000 the image is larger than 1024 pixels, so the second opening uses the 2048
        // kind.
        FileItem photo = upload("photo.png", png(1500, 1000));
        FileItem readme = listed("readme.txt");
        PreviewBrowserActivity browser = open(photo, readme, photo);

        ImageDecoderFragment image = content(browser, ImageDecoderFragment.class);
        // The first opening uses the 1024 kind, keyed by the current version.
        byte[] representation = get("file/representation_download/" + photo.id + "?kind=image_1024&file_version_key=" + photo.getFile_version_key());
        assertArrayEquals(representation, localContent(image.params));
        assertEquals("photo.png", image.params.getName());
        SubsamplingScaleImageView view = StartHarness.findView(image.getView(), SubsamplingScaleImageView.class);
        assertNotNull("the image is shown", view);
        assertTrue(view.hasImage());
        // The photo is passed twice but makes one page. The pager has two pages and shows the
        // photo on the second.
        assertEquals(1, browser.viewPager.getCurrentItem());
        assertEquals(2, browser.viewPager.getAdapter().getCount());
        harness.show("preview_image", browser);

        // Opened again, the image (larger than 1024 pixels, as its cached copy tells) shows its
        // 2048 size.
        browser.finish();
        ImageDecoderFragment again = content(open(photo, readme, photo), ImageDecoderFragment.class);
        assertArrayEquals(get("file/representation_download/" + photo.id + "?kind=image_2048&file_version_key=" + photo.getFile_version_key()),
                localContent(again.params));
    }

    @Test
    public void pdfReachesThePdfDecoderAndCountsItsPages() throws Exception {
        // The three pages here are the count both the fragment and the browser's page must report.
        byte[] bytes = pdf(3);
        FileItem report = upload("report.pdf", bytes);
        PreviewBrowserActivity browser = open(report);

        PdfDecoderFragment pdf = content(browser, PdfDecoderFragment.class);
        assertArrayEquals(bytes, localContent(pdf.params));
        assertEquals(3, pdf.getPageCount());
        assertEquals(3, browser.getPage(0).getPageCount());
        harness.show("preview_pdf", browser);
    }

    @Test
    public void officeDocumentLoadsTheServedWebViewWithTheAuthToken() throws Exception {
        FileItem doc = upload("minutes.docx", docx("Minutes of the meeting", "Ship on Friday"));
        PreviewBrowserActivity browser = open(doc);

        WebPreviewFragment web = content(browser, WebPreviewFragment.class);
        String url = web.params.getUri().toString();
        // Office documents are not downloaded. The page gets a server URL built from the file id.
        assertEquals(harness.backend.getBaseUrl() + "api/v1/file/yiqixie_url/" + doc.id + "/view", url);
        WebView webView = StartHarness.findView(web.getView(), WebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // The web view must send the same token the app's HTTP calls use.
        assertEquals(BaseHttpCall.getAuthToken(), headers.get("Auth-Token"));
        // What the web view shows, read with the headers it sends.
        String page = new String(read(url, headers), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<p>Ship on Friday</p>"));
    }

    @Test
    public void audioReachesTheAudioPageAndPlaysFromTheRepresentationUrl() throws Exception {
        byte[] bytes = wav();
        FileItem sound = upload("sound.wav", bytes);
        PreviewBrowserActivity browser = open(sound);

        // The media task asks again 30 s after the server's first "generating".
        waitUntil("the audio stream", 45000, () -> browser.getPage(0) != null && browser.getPage(0).getPreviewable() != null
                && browser.getPage(0).getPreviewable().params != null);
        AudioPreviewFragment audio = content(browser, AudioPreviewFragment.class);
        String url = audio.params.getUri().toString();
        assertTrue(url, url.startsWith(harness.backend.getBaseUrl() + "api/v1/file/representation_download/" + sound.id + "?kind=audio"));
        // The stream URL serves the uploaded bytes unchanged without any headers.
        assertArrayEquals(bytes, read(url, null));

        // The play button opens the player with the same stream.
        StartHarness.click(audio.getView().findViewById(com.cybezo.decoder.R.id.iv_start_play));
        Intent player = harness.nextStarted();
        assertEquals(MediaActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("audio", player.getStringExtra("media_type"));
        PreviewParams params = player.getParcelableExtra("preview_params");
        assertEquals(url, params.getUri().toString());
    }

    @Test
    public void fileWithoutPreviewOffersTheOriginalAndDownloadsIt() throws Exception {
        // These bytes only need to come back unchanged from the download.
        byte[] bytes = "PK not really an archive".getBytes(StandardCharsets.UTF_8);
        FileItem archive = upload("backup.zip", bytes);
        PreviewBrowserActivity browser = open(archive);

        waitUntil("the error page", StartHarness.TIMEOUT_MS, () -> browser.getPage(0) != null && browser.getPage(0).getView() != null && errorText(browser) != null);
        Button button = browser.getPage(0).getView().findViewById(R.id.error_button);
        assertTrue(button.isShown());
        assertEquals(browser.getString(R.string.downloaded_origin_file), button.getText().toString());

        // On Wi-Fi, so the download starts without asking.
        ConnectivityManager connectivity = (ConnectivityManager) harness.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StartHarness.click(button);
        harness.followTo(FileDownloadActivity.class);
        Intent[] view = new Intent[1];
        // Other started intents are skipped until the one that views the downloaded file.
        waitUntil("the downloaded original opens", StartHarness.TIMEOUT_MS, () -> {
            Intent next = harness.nextStarted();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        // The viewed file is the downloaded original, byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));
    }

    @Test
    public void failedRepresentationShowsTheServersReason() throws Exception {
        // The server cannot make an image from these bytes, so its representation fails.
        FileItem broken = upload("broken.png", "not an image".getBytes(StandardCharsets.UTF_8));
        PreviewBrowserActivity browser = open(broken);

        waitUntil("the error page", StartHarness.TIMEOUT_MS, () -> browser.getPage(0) != null && browser.getPage(0).getView() != null && errorText(browser) != null);
        assertFalse(errorText(browser).isEmpty());
        Button button = browser.getPage(0).getView().findViewById(R.id.error_button);
        // Unlike a file with no preview, a failed representation hides the download button.
        assertFalse("no download offer for a failed representation", button.isShown());
        harness.show("preview_failed", browser);
    }

    @Test
    public void fileDeletedOnTheServerGoesBackToTheListAsDeleted() throws Exception {
        FileItem gone = upload("gone.png", png(10, 10));
        // Deleted elsewhere after the list was read.
        HttpURLConnection connection = (HttpURLConnection) new URL(harness.backend.getBaseUrl() + "api/v1/item/delete").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Auth-Token", BaseHttpCall.getAuthToken());
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // Items are named by a typed id, "file_" followed by the id.
            out.write(("{\"typed_ids\":[\"file_" + gone.id + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        PreviewBrowserActivity browser = open(gone);
        waitUntil("the error page", StartHarness.TIMEOUT_MS, () -> browser.getPage(0) != null && browser.getPage(0).getView() != null && errorText(browser) != null);
        // Leaving the error page returns the file to the list as deleted.
        browser.onBackPressed();
        Intent result = shadowOf(browser).getResultIntent();
        assertNotNull(result);
        assertTrue(result.getBooleanExtra("item_deleted", false));
        ArrayList<?> deleted = (ArrayList<?>) result.getSerializableExtra("deleted_items");
        assertEquals(1, deleted.size());
        assertEquals(gone.id, ((FileItem) deleted.get(0)).id);
    }
}
