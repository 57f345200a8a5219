package com.cybezo.settings;

import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

class ClearCacheActivity$CalCacheSize$1 implements Runnable {
    final ClearCacheActivity$CalCacheSize task;

    ClearCacheActivity$CalCacheSize$1(ClearCacheActivity$CalCacheSize task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Posted from onResult. The check covers a size view that was not found in the layout.
        if (this.task.activity.cacheSizeText != null) {
            this.task.activity.cacheSizeText.setText(Utils.formatFileSize(this.task.activity.cacheSize, this.task.activity.getString(R.string.no_limited)));
        }
    }
}
