/*
 * Process-wide slot for one search result, a page plus its boxes; the reader clears it when pages
 * change.
 */
package com.cybezo.decoder.pdfcontainer;

import android.graphics.RectF;

class SearchTaskResult {
    private static SearchTaskResult instance;
    public int page;
    public RectF searchBoxes[];

    public static SearchTaskResult getInstance() {
        return instance;
    }

    public static void setInstance(SearchTaskResult r) {
        instance = r;
    }
}
