package com.cybezo.preview;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

/**
 * Records updated items on the UI thread.
 */
class PreviewBaseActivity$8 implements Runnable {

    final PreviewBaseActivity activity;
    final BaseItem[] items;

    PreviewBaseActivity$8(PreviewBaseActivity activity, BaseItem[] items) {
        this.activity=activity;
        this.items = items;
    }

    @Override
    public void run() {
        // Casts each item to FileItem, so a non-file item throws ClassCastException.
        for (BaseItem item : items)
            activity.recordUpdatedItem((FileItem) item);
    }
}
