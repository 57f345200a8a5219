/*
 * Preview browser variant that shows either one review's files or a single origin file version
 * instead of a folder. onCreate reads review_id and FileOriginVersion from the intent extras
 * before the parent's onCreate runs, so the overrides see both values. A positive review id routes
 * thumbnails and load requests through the review, an origin version routes loads to that version,
 * and with neither the parent's behaviour applies.
 */
package com.cybezo.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.PreviewPageFragment;

public class SimpleBrowserActivity extends PreviewBrowserActivity {
    /**
     * Defaults to -1 when the extras lack the key and stays 0 without extras; any value of zero or
     * less means no review.
     */
    long reviewId;
    DataTypes.FileVersion originVersion;


    @Override
    protected void refreshItems() {
        // Refreshes from the parent only when neither a review nor an origin version is set.
        if (reviewId <= 0 && originVersion == null) {
            super.refreshItems();
        }

    }

    @Override
    protected RecyclerView.Adapter createThumbAdapter(Context context, FileItem fileItem, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        if (reviewId > 0) {
            PreviewThumbGridAdapter fileThumbGridAdapter = new PreviewThumbGridAdapter(context, imageSize, reviewId, itemClickListener);
            // Shares the source manager's list reference rather than a copy of it.
            fileThumbGridAdapter.setItems(sourceManager.getItems());
            return fileThumbGridAdapter;
        } else {
            return super.createThumbAdapter(context, fileItem, imageSize, itemClickListener);
        }
    }

    @Override
    protected void updateItem(boolean isFirstLoad, BaseItem item) {
        // Always passes false for isFirstLoad, whatever the caller asked for.
        super.updateItem(false, item);
    }

    @Override
    public LoadPreviewRequest createLoadRequest(FileItem item) {
        // Precedence is review first, then origin version, then the parent's request.
        return reviewId > 0 ? LoadPreviewRequest.getPreviewInstance(item, reviewId) : originVersion != null ? LoadPreviewRequest.getPreviewInstance(originVersion) : super.createLoadRequest(item);
    }

    @Override
    protected BasePreviewFragment createPageFragment(int position) {
        return new PreviewPageFragment();
    }

    @Override
    protected boolean isSimpleBrowser() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The extras are read before super.onCreate so the fields are set before the parent's
        // creation runs.
        if (bundle != null) {
            reviewId = bundle.getLong("review_id", -1);
            originVersion = (DataTypes.FileVersion) bundle.getSerializable("FileOriginVersion");
        }
        super.onCreate(savedInstanceState);

    }
}
