package com.cybezo.preview;

import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;

/**
 * Refreshes the buttons on the UI thread after a bookmark change. Beans that are not BaseItem are
 * ignored.
 */
class PreviewBaseActivity$10 implements Runnable {

    final PreviewBaseActivity activity;
    final IBookMarkBean bookMark;

    PreviewBaseActivity$10(PreviewBaseActivity activity, IBookMarkBean bookMark) {
        this.activity = activity;
        this.bookMark = bookMark;
    }

    @Override
    public void run() {
        if (bookMark instanceof BaseItem && activity.buttonHolder != null)
            activity.buttonHolder.setItem((BaseItem) bookMark);
    }
}
