/*
 * Builds and drives the loading page of a preview container. The constructor picks one of three
 * layouts from the current item's type, installs it into the container and finds its views: a
 * donut indicator for items that CybezoFileCache reports as previewable, and a plain progress bar
 * otherwise. updateProgress then moves whichever indicator was found and updates the text.
 */
package com.cybezo.preview.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.decoder.widget.DonutProgress;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.pousheng.R;

/**
 * 持有单页预览的loading部分
 */
class LoadingPageHolder {
    //loading   progress for  image items
    DonutProgress donutProgress;
    //loading progress for other items
    ProgressBar progressBar;
    TextView loadingText;
    final BasePreviewFragment fragment;

    LoadingPageHolder(BasePreviewFragment fragment) {
        this.fragment = fragment;
        // The checks run in order, so an item passing isPreviewable gets the image layout even if
        // it would also match the next check.
        if (CybezoFileCache.isPreviewable(fragment.currentItem)) {
            View  loadingPageView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.viewer_image_loading, null);
            fragment.pageContainer.setLoadingPage(loadingPageView);
            donutProgress = (DonutProgress) fragment.pageContainer.findViewById(R.id.loading_image_progress);
        } else if (CybezoFileCache.isYiqixieItem(fragment.currentItem)){
            fragment.pageContainer.setLoadingPage(LayoutInflater.from(fragment.getContext()).inflate(R.layout.loading, null));
            progressBar = (ProgressBar) fragment.pageContainer.findViewById(R.id.loading_progress);
        }else {
            fragment.pageContainer.setLoadingPage(LayoutInflater.from(fragment.getContext()).inflate(R.layout.viewer_loading, null));
            progressBar = (ProgressBar) fragment.pageContainer.findViewById(R.id.loading_progress);
        }
        // Looked up in whichever layout was installed; it may be absent.
        loadingText = (TextView) fragment.pageContainer.findViewById(R.id.loadingText);
        if (loadingText != null){
            loadingText.setText(fragment.getString(R.string.repertation_download));
        }
    }

    void updateProgress(int progress, String message) {
        if (progressBar != null) {
            // Progress only moves forward: a lower value, e.g. 30 after 45, is ignored, so late or
            // out-of-order updates never move the bar back.
            if (progress > progressBar.getProgress()) {
                progressBar.setProgress(progress);
            }
        } else if (progress > donutProgress.getProgress()) {
            donutProgress.setProgress(progress);
        }
        // Text is set only when it differs, which avoids redundant setText calls on frequent
        // progress updates.
        if (loadingText != null && !(message.equals(loadingText.getText().toString()))) {
            loadingText.setText(message);
        }
    }
}
