package com.cybezo.settings;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

class ClearCacheActivity$1$1$1 implements Runnable {
    final ClearCacheActivity$1$1 task;

    ClearCacheActivity$1$1$1(ClearCacheActivity$1$1 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the UI thread. It shows whatever cacheSize holds, which is still the old size if
        // re-measuring threw.
        MessageBoxFactory.showToast(this.task.listener.activity, this.task.listener.activity.getString(R.string.cache_clear_finish));
        if (this.task.listener.activity.cacheSizeText != null) {
            this.task.listener.activity.cacheSizeText.setText(Utils.formatFileSize(this.task.listener.activity.cacheSize, this.task.listener.activity.getString(R.string.no_limited)));
        }
    }
}
