/*
 * Base fragment for one preview page: it holds the file item and load request, gets a Previewable
 * decoder from the subclass, and switches a PageContainer between loading, error and content
 * states. setLoadRequest stores the item, creates the decoder when the fragment is added, then
 * asks the subclass to load content. The subclass then calls loadPreview, which binds URIs to the
 * decoder directly for remote sources, or after decrypting a local file into cache. Error and
 * progress display go to ErrorPageHolder and LoadingPageHolder, created in createPageView, which
 * reach back into this fragment's fields. The host activity must implement IPageItemManagerView,
 * because onAttach casts it and later steps report item changes and deletions to it.
 */
package com.cybezo.preview.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BaseFragment;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException.ErrorMsg;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.pousheng.R;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.widget.view.PageContainer;

import java.io.File;

/**
 * enhance the BaseFragment so that we can display prieview conent for currentItem.
 * show loading progress , error or content when needed.
 */
public abstract class BasePreviewFragment extends BaseFragment {
    /**
     * Created in onCreate; the error holder's download button uses it to open the download screen.
     */
    ItemEventProcesser itemEventProcesser;
    /**
     * Current load request; onSaveInstanceState saves it and onCreate restores it.
     */
    LoadPreviewRequest loadRequest;


    /**
     * Decoder child fragment that renders the content; null until setLoadRequest runs while added,
     * or until onCreate finds it again after recreation.
     */
    Previewable previewable;

    FileItem currentItem;
    PageContainer pageContainer;
    /**
     * Host activity, cast in onAttach; it gets onItemChanged after content binds and onItemDeleted
     * on not-found or access-denied errors.
     */
    IPageItemManagerView pageItemManagerView;


    /**
     * create adapter for page thumbnails, only available for pdf previews
     */
    public RecyclerView.Adapter createAdapter(ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener event) {
        RecyclerView.Adapter adapter = null;
        // Only a PDF decoder offers a thumbnail adapter; for any other decoder, or none, null is
        // returned.
        if (previewable != null && previewable instanceof PdfDecoderFragment) {
            PdfDecoderFragment decoderFragment = (PdfDecoderFragment) previewable;
            adapter = decoderFragment.createPreviewAdapter(event, imageSize.getWidth(), imageSize.getHeight());
        }
        return adapter;
    }


    @Override
    protected View createPageView(LayoutInflater inflater, android.os.Bundle savedInstanceState) {
        // The holders below read pageContainer in their constructors, so it must be assigned
        // first.
        pageContainer = (PageContainer) LayoutInflater.from(getContext()).inflate(R.layout.layout_preview_page, null);
        errorHolder = new ErrorPageHolder(this);
        // LoadingPageHolder picks its layout from currentItem as it stands at this moment.
        loadingHolder = new LoadingPageHolder(this);
        // The page stays in the loading state until content is bound or an error is shown.
        pageContainer.setIsLoading(true);
        return pageContainer;
    }

    protected abstract Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest loadRequest);

    /**
     * return the page name
     */
    @Override
    protected String getPageName() {
        return BasePreviewFragment.class.toString();
    }

    /**
     * map an error code to a readable message
     */
    public String getErrorMessage(String msg) {
        String errorMsg;
        if (msg == null) {
            errorMsg = getString(R.string.preview_fail);
        } else {
            // The message is taken as the name of a NetExcep constant after trimming, e.g. "
            // too_large " maps to too_large and its ErrorMsg text; an unknown name or empty text
            // falls back to preview_fail.
            try {
                NetExcep NetExcep = Enum.valueOf(NetExcep.class, msg.trim());
                ErrorMsg errorResponse = new ErrorMsg(NetExcep);
                errorMsg = TextUtils.isEmpty(errorResponse.getMessage()) ? getString(R.string.preview_fail) : errorResponse.getMessage();
            } catch (IllegalArgumentException e) {
                errorMsg = getString(R.string.preview_fail);
            }
        }
        return errorMsg;
    }

    protected abstract void loadPreviewContent(LoadPreviewRequest loadRequest);

    /**
     * update file item
     */
    public abstract void updateItem(FileItem fileItem);

    protected void loadPreview(final PreviewParams params) {
        //ensure name
        if (params.getName() == null) {
            params.setName(currentItem.name);
        }
        // Video items get an alternate URI for the server's 720 video representation of this file
        // version, unless the caller already set one.
        if (CybezoFileCache.isVideoItem(currentItem) && params.getAltUri() == null) {
            String vide_representationUrl = ImageLoaderHelper.buildRepresentationUrl(currentItem.getFile_version_key(), currentItem.id, ImageLoaderHelper.IMAGE_KIND.image_video_720.name());
            params.setAltUri(Uri.parse(vide_representationUrl));
        }
        // Remote params are bound as they are; local ones point at an encrypted file that must
        // first be decrypted into cache.
        if (params.isRemote()) {
            // Binding and container updates touch views, so they are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewable.bindParams(params);
                    pageContainer.updateState(false);
                    pageItemManagerView.onItemChanged(currentItem);
                }
            });
        } else {
            ConcealUtils.decryptToCacheAsync(getContext(), params.getUri().getPath(), currentItem.getFile_version_key(), new ConcealUtils.OnDecryptingStateUpdateListener() {
                @Override
                public void onDecryptProgress(long total, long progress) {
                    // Decryption fills 0 to 90 percent of the bar, e.g. 512 of 1024 bytes gives
                    // 90*512/1024 = 45; the long multiply keeps 90*progress from overflowing, and
                    // total 0 is skipped so there is no division by zero.
                    if (!isDetached() && total > 0) {
                        showProgress(Repertation_Status.generating_downloaded.name(), getString(R.string.loading), (int) (90L * progress / total));
                    }
                }

                @Override
                public void onDecryptFinished(final String path) {
                    if (!isDetached()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // previewable can still be null here if no decoder was created.
                                if (previewable != null) {
                                    // The decoder gets the decrypted cache file instead of the
                                    // encrypted source.
                                    params.setUri(Uri.fromFile(new File(path)));
                                    previewable.bindParams(params);
                                    pageContainer.updateState(false);
                                    pageItemManagerView.onItemChanged(currentItem);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void setTouchPageListener(OnTouchPageListener touchPageListener) {
        // Kept so it can be applied to a decoder created later in setLoadRequest, or applied again
        // in onLoad.
        this.touchPageListener = touchPageListener;
        if (previewable != null) {
            previewable.setTouchListener(touchPageListener);
        }
    }

    private OnTouchPageListener touchPageListener;


    ErrorPageHolder errorHolder;
    LoadingPageHolder loadingHolder;

    /**
     * show error message and, depending on the error code, a button with a certain action
     */
    protected void showError(String code, String msg) {
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);
        // An explicit message wins; otherwise the code is mapped through getErrorMessage.
        String text = TextUtils.isEmpty(msg) ? getErrorMessage(code) : msg;
        errorHolder.setErrorText(text);
        // The code picks the button action; a null or unrecognized code stays unknown, which
        // replaces the text with preview_fail and offers reload.
        NetExcep ue = NetExcep.unknown;
        if (code != null) {
            try {
                ue = Enum.valueOf(NetExcep.class, code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (ue) {
            // Missing or forbidden items are reported to the host as deleted.
            case resource_not_found:
            case resource_access_denied:
                pageItemManagerView.onItemDeleted(currentItem);
                break;
            // Content that cannot be previewed here offers a download of the original file.
            case not_support:
            case media_not_support:
            case repretation_need_long_times:
            case too_large:
                errorHolder.showDownloadOriginButton();
                errorHolder.setButtonVisible(true);
                break;
            case unknown:
                errorHolder.setErrorText(getString(R.string.preview_fail));
                errorHolder.showReloadButton();
                errorHolder.setButtonVisible(true);
                break;
            default:
                errorHolder.setButtonVisible(false);
                break;
        }
    }

    public void showProgress(final String status, final String message, final int progress) {
        // Called from the decrypt callback, possibly off the UI thread, so the update is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingHolder.updateProgress(progress, message);
            }
        });
    }

    public void setPdfEnabled(boolean enabled) {
        if (previewable != null && previewable instanceof PdfDecoderFragment) {
            PdfDecoderFragment decoderFragment = (PdfDecoderFragment) previewable;
            decoderFragment.setControlsVisible(enabled);
        }
    }

    @Override
    public void onLoad(boolean isFirstLoad, Bundle instanceState) {
        super.onLoad(isFirstLoad, instanceState);
        // Applies the stored touch listener to the decoder again once the page loads.
        setTouchPageListener(touchPageListener);
    }

    public void setLoadRequest(LoadPreviewRequest loadRequest) {
        this.loadRequest = loadRequest;
        currentItem = this.loadRequest.fileItem;
        // Before the fragment is added, only the request and item are stored and no decoder is
        // made, but loadPreviewContent still runs, so subclasses check isAdded themselves.
        if (isAdded()) {
            pageContainer.setIsLoading(true);
            // Each call builds a new decoder, which is how reload and item updates replace the
            // shown content.
            previewable = createPreviewable(loadRequest.fileItem, loadRequest);
            previewable.setTouchListener(touchPageListener);
        }
        loadPreviewContent(loadRequest);
    }


    /**
     * Releases the decoder and drops the listener; the previewable field keeps its reference.
     */
    public void destroyPreview() {
        if (previewable != null) {
            previewable.onDestroy();
        }
        touchPageListener = null;
    }

    public int getPageCount() {
        if (previewable != null) {
            return previewable.getPageCount();
        } else {
            // With no decoder, the page counts as one page.
            return 1;
        }
    }

    public FileItem getFileItem() {
        return currentItem;
    }

    public LoadPreviewRequest getLoadRequest() {
        return loadRequest;
    }

    public Previewable getPreviewable() {
        return previewable;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement IPageItemManagerView causes a ClassCastException
        // here.
        pageItemManagerView = (IPageItemManagerView) activity;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser =new ItemEventProcesser(this,null);

        if (savedInstanceState != null){
            // After recreation, the decoder fragment is found again in the child manager by its
            // container id rather than rebuilt.
            previewable = (Previewable) getChildFragmentManager().findFragmentById(R.id.preview_content);
        }
        if (savedInstanceState != null &&savedInstanceState.containsKey("LoadPreviewRequest")){
            loadRequest = (LoadPreviewRequest) savedInstanceState.getSerializable("LoadPreviewRequest");
        }
    }




    /**
     * save load request to restore state in onCreate
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putSerializable("LoadPreviewRequest",loadRequest);
    }
}
