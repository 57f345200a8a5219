/*
 * Preview page for files stored offline: the item's local record from OfflineService decides which
 * decoder to show and where the cached file lives. createPreviewable picks a PDF, video or audio
 * decoder, or image decoding for any other kind, and places it in the preview_content container.
 * loadPreviewContent resolves the cached path and hands it to loadPreview, which decrypts it
 * before display. updateItem writes the new file version to the offline store and reloads through
 * setLoadRequest.
 */
package com.cybezo.preview.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.io.File;

public class OfflinePreviewPageFragment extends BasePreviewFragment {
    private LocalItem localItem;


    @Override
    protected Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest loadRequest) {
        // The local record is kept in a field, and its kind is compared against
        // Representation_Kind names.
        localItem = OfflineService.getInstance(getContext()).getItemWithFile(fileItem.getItemId());
        Fragment decoderFragment ;
        if (localItem.getKind().equals(Representation_Kind.pdf.name())){
            decoderFragment = new PdfDecoderFragment();
        }else if (localItem.getKind().equals(Representation_Kind.video.name())){
            decoderFragment = new VideoPreviewFragment();
        }else if (localItem.getKind().equals(Representation_Kind.audio.name())){
            decoderFragment = new AudioPreviewFragment();
        }else {
            decoderFragment = new ImageDecoderFragment();
        }
        // Replacing the container's fragment discards any earlier decoder.
        getChildFragmentManager().beginTransaction().replace(R.id.preview_content, decoderFragment).commit();
        return (Previewable) decoderFragment;
    }

    @Override
    protected void loadPreviewContent(LoadPreviewRequest loadRequest) {
        if (isAdded()) {
            FileItem item =getFileItem();
            LocalItem localItem = OfflineService.getInstance(getContext()).getItemWithFile(item.id);
            // The path depends on file id, version key and kind, so a changed version points to
            // another cache file.
            String path = CybezoFileCache.getCachedFilePathInPrimary(localItem.getFile_id(), localItem.getFile_version_key(),Representation_Kind.valueOf(localItem.getKind()));
            if (SystemHelper.isFileExist(path)) {
                loadPreview(PreviewParams.fromUris(Uri.fromFile(new File(path)), localItem.getName(), null,loadRequest.getFileVersionKey()));
            }else {
                showError(null,getString(R.string.preview_fail));
            }
        }
    }

    @Override
    public void updateItem(FileItem fileItem) {
        LocalItem localItem = OfflineService.getInstance(getContext()).getItemWithFile(fileItem.id);
        // The new version key and item are stored before reloading, so loadPreviewContent reads
        // the updated record.
        localItem.setFile_version_key(fileItem.getFile_version_key());
        localItem.setFileitem(fileItem);
        OfflineService.getInstance(getContext()).replaceItem(localItem);
        LoadPreviewRequest loadPreviewRequest = LoadPreviewRequest.getPreviewInstance(fileItem);
        setLoadRequest(loadPreviewRequest);
    }

    @Override
    public void onLoad(boolean isFirstLoad, Bundle instanceState) {
        super.onLoad(isFirstLoad, instanceState);
        LoadPreviewRequest loadPreviewRequest = getLoadRequest();
        // On first load the decoder is created and content loaded; on later loads the existing
        // decoder is kept and only the content is loaded again.
        if (isFirstLoad){
            setLoadRequest(loadPreviewRequest);
        }else {
            loadPreviewContent(loadPreviewRequest);
        }

    }
}
