package com.cybezo.settings;

import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.taskpoll.BaseProcessable;

class ClearCacheActivity$1$1 extends BaseProcessable {
    final ClearCacheActivity$1 listener;

    ClearCacheActivity$1$1(ClearCacheActivity$1 listener) {
        this.listener = listener;
    }

    @Override
    protected Object process(Bundle parameter) {
        // Clear first, then re-measure, so the shown size is what remains after clearing.
        CybezoFileCache.clearCaches(false);
        try {
            this.listener.activity.cacheSize = CybezoFileCache.getCacheSize(this.listener.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected void onResult(Object result) {
        // No UI update once the activity is finishing.
        if (!this.listener.activity.isFinishing()) {
            this.listener.activity.runOnUiThread(new ClearCacheActivity$1$1$1(this));
        }
    }
}
