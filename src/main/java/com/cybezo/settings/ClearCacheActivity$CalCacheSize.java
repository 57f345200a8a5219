package com.cybezo.settings;

import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.taskpoll.BaseProcessable;

class ClearCacheActivity$CalCacheSize extends BaseProcessable {
    final ClearCacheActivity activity;

    ClearCacheActivity$CalCacheSize(ClearCacheActivity clearCacheActivity) {
        super();
        this.activity = clearCacheActivity;
    }

    @Override
    protected Object process(Bundle parameter) {
        try {
            // Written from the worker thread and read later by the posted UI runnable.
            this.activity.cacheSize = CybezoFileCache.getCacheSize(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected void onResult(Object result) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new ClearCacheActivity$CalCacheSize$1(this));
        }
    }
}
