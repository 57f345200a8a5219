/*
 * Shows a file preview by placing a child fragment chosen by file type and feeding it from
 * download callbacks. createPreviewable puts an image, video, audio, web or PDF fragment into the
 * preview container, and loadPreviewContent hands the request to PreviewFileLoadManager along with
 * downloadListener. The listener turns server-side generation and download events into progress:
 * waiting up to 10, generated at 20, download from 20 to 90, and media jumping to 100. It then
 * passes the final PreviewParams to loadPreview or shows an error, and it dismisses the loading
 * dialog when the download starts, the preview is ready, or an error occurs.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.fileload.PreviewFileLoadManager;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;

import java.io.File;

public class PreviewPageFragment extends BasePreviewFragment {

    /**
     * Shared by every request started from loadPreviewContent. Callbacks that touch dialogs post
     * to the UI thread through runOnUiThread.
     */
    protected OnPreviewDownloadUpdateListener downloadListener = new OnPreviewDownloadUpdateListener() {
        @Override
        public void onDownloadStarted(long progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onRepresentationWaiting(long progress, int waitingPos, final DataTypes.Representation representation) {
            FileItem fileItem = getFileItem();
            // Video and audio show status text with progress -1 instead of a percentage, because
            // their wait depends on server transcoding.
            if (CybezoFileCache.isVideoItem(fileItem) || CybezoFileCache.isAudioItem(fileItem)) {//视频文件等待转码
                if (getPreviewable() == null) {
                    return;
                }
                // Only three state combinations produce a message: media "analysing", no media
                // status while status is "generating", and media "waiting". Any other combination
                // leaves the display unchanged.
                if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.analysing.name())) {
                    showProgress(representation.status, getString(R.string.analysing_file), -1);
                } else if (representation.media_status == null && representation.status.equals(DataTypes.Repertation_Status.generating.name())) {
                    // A nonzero media_left is formatted into the generating text. Zero shows the
                    // plain "starting" text.
                    if(representation.media_left!=0){
                        showProgress(representation.status, getString(R.string.generating_file,representation.media_left), -1);
                    }else{
                        showProgress(representation.status, getString(R.string.start_generating_file), -1);
                    }
                } else if (representation.media_status != null && representation.media_status.equals(DataTypes.Representation_Media_Sattus.waiting.name())) {
                    showProgress(representation.status, getString(R.string.generate_waiting), -1);
                }
            } else {
                // Other files map the queue position to a small percentage. Position 3 gives 6%,
                // and positions above 5 are ignored, so waiting never shows more than 10%.
                if (waitingPos > 5 || getPreviewable() == null) {
                    return;
                }
                showProgress(representation.status, getString(R.string.loading), waitingPos * 2);
            }
        }

        @Override
        public void onRepresentationGenerated(long progress, final DataTypes.Representation representation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileItem fileItem = getFileItem();
                    // A null representation is treated as already generated.
                    String status = representation != null ? representation.status : DataTypes.Repertation_Status.generated.name();
                    if (CybezoFileCache.isVideoItem(fileItem) || CybezoFileCache.isAudioItem(fileItem)) {
                        showProgress(status, getString(R.string.loading), 100);
                    } else {
                        // Media files jump straight to 100 because they have no separate download
                        // stage here.
                        showProgress(status, getString(R.string.loading), 20);    //如果文件已生成，直接显示已获取20%
                    }
                }
            });
        }

        @Override
        public void onDownloadProgress(long progress, long cachedLen, long fullSize) {
            // The multiplication runs before the long division so partial downloads are not
            // truncated to zero. For example, cachedLen 512 of fullSize 1024 gives 70*512/1024 =
            // 35, so 20 + 35 = 55%. A complete file gives 90%.
            int percent = (int) ((20 + 70 * cachedLen / fullSize)); //20%开始，70%都是文件下载
            showProgress(DataTypes.Repertation_Status.generating.name(), getString(R.string.loading), percent);
        }

        @Override
        public void onPreviewReady(long progress, PreviewParams param) {
            FileItem file = getFileItem();
            // Fills in missing display data from the current file item before loading.
            if (param.getName() == null) {
                param.setName(file.name);
            }
            // A video with no URI is given the 720 representation URL built from the file's
            // version key and id.
            if (CybezoFileCache.isVideoItem(getFileItem()) && param.getUri() == null) {
                param.setUri(Uri.parse(ImageLoaderHelper.buildRepresentationUrl(file.getFile_version_key(), file.id, ImageLoaderHelper.IMAGE_KIND.image_video_720.name())));
            }
            // loadPreview runs on the callback's thread; only the dialog dismissal is posted to
            // the UI thread.
            loadPreview(param);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onPreviewError(long progress, final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the "unknown" type unless the exception is a NetworkException
                    // that carries its own type.
                    String type = NetworkException.NetExcep.unknown.name();
                    if (e instanceof NetworkException) {
                        NetworkException exception = (NetworkException) e;
                        type = exception.getExceptionType().name();
                    }
                    showError(type, getErrorMessage(type));
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onRepresentationReady(long progress, final DataTypes.Representation representation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The representation's fail reason is used both as the error type and as the
                    // key for the message.
                    showError(representation.representation_fail_reason, getErrorMessage(representation.representation_fail_reason));
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                }
            });
        }

        @Override
        public void onLocalItemReady(LocalItem localItem) {
            // Builds the path from the primary cache using the local item's kind. Enum valueOf
            // throws IllegalArgumentException if the kind string is not a Representation_Kind
            // name.
            String path = CybezoFileCache.getCachedFilePathInPrimary(localItem.getFile_id(), localItem.getFile_version_key(), DataTypes.Representation_Kind.valueOf(localItem.getKind()));
            PreviewParams param = PreviewParams.fromUriAndName(Uri.fromFile(new File(path)), localItem.getName());
            loadPreview(param);
        }
    };

    /**
     * 添加后分发不同的预览
     */
    @Override
    protected Previewable createPreviewable(FileItem item, LoadPreviewRequest request) {
        Fragment fragment;
        // The order of checks decides ties: anything isPreviewable accepts gets the image decoder
        // even if it is also video or audio. Files matching no check fall through to the PDF
        // fragment.
        if (CybezoFileCache.isPreviewable(item)) {
            fragment = new ImageDecoderFragment();
        } else if (CybezoFileCache.isVideoItem(item)) {
            fragment = new VideoPreviewFragment();
        } else if (CybezoFileCache.isAudioItem(item)) {
            fragment = new AudioPreviewFragment();
        } else if (CybezoFileCache.isYiqixieFile(item)) {
            fragment = new WebPreviewFragment();
        } else {
            fragment = new PdfDecoderFragment();
        }
        // Replaces whatever preview was in the container. The cast below requires each chosen
        // fragment class to implement Previewable.
        getChildFragmentManager().beginTransaction().replace(R.id.preview_content, fragment).commit();
        return (Previewable) fragment;
    }

    @Override
    protected String getPageName() {
        // Class.toString adds a "class " prefix, so this returns "class
        // com.cybezo.preview.page.PreviewPageFragment".
        return PreviewPageFragment.class.toString();
    }

    @Override
    protected void loadPreviewContent(LoadPreviewRequest request) {
        // getContext returns null while the fragment is detached, so the load is skipped until it
        // is added.
        if (isAdded()) {
            PreviewFileLoadManager.getInstance(getContext()).loadPreview(request, downloadListener);
        }
    }

    @Override
    public void updateItem(FileItem newItem) {
        setLoadRequest(LoadPreviewRequest.getPreviewInstance(newItem));
    }

    @Override
    public void onLoad(boolean isViewCreated, Bundle saveInstanceState) {
        super.onLoad(isViewCreated, saveInstanceState);
        LoadPreviewRequest request = getLoadRequest();
        // With a view already created, the request goes back through setLoadRequest; otherwise
        // loading starts at once.
        if (isViewCreated) {
            setLoadRequest(request);
        } else {
            loadPreviewContent(request);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
