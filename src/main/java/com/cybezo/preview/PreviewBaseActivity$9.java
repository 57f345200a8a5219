package com.cybezo.preview;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

/**
 * Records deleted items on the UI thread.
 */
class PreviewBaseActivity$9 implements Runnable {

    final PreviewBaseActivity activity;
    final BaseItem[] items;

    PreviewBaseActivity$9(PreviewBaseActivity activity, BaseItem[] items) {
        this.activity=activity;
        this.items = items;
    }

    @Override
    public void run() {
        // Each item is cast to FileItem, so a folder item here throws.
        for (BaseItem item : items)
            activity.recordDeletedItem((FileItem) item);
    }
}
