package com.cybezo.preview;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

/**
 * Download state listener, registered only while the activity is started.
 */
class PreviewBaseActivity$2 extends SimpleOnDownloadStateChangedListener {

    final PreviewBaseActivity activity;

    PreviewBaseActivity$2(PreviewBaseActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemUpdated(final long download_id, final BaseItem item) {
        // Any item update is treated as the current item going offline, whatever item is passed.
        activity.onOfflineStateChanged(activity.currentItem, true);
    }

    @Override
    public void onFileProgress(final long download_id, final long file_id) {
        // Only progress for the current file shows a toast.
        if (file_id == activity.currentItem.id)
            MessageBoxFactory.showToast(activity, activity.getString(R.string.offline_fail));
    }
}
