package com.cybezo.decoder.listener;

import android.net.Uri;
import android.view.View;

/**
 * Told by a preview page about the user's touches: a tap on the content, a long press on an
 * image, and asked whether the viewer's bars are shown.
 */
public interface OnTouchPageListener {

    void onPageTapped(View view);

    /**
     * Passes the pressed image's name and Uri so the listener can act on that file.
     */
    void onImageLongClick(View view, String fileName, Uri fileUri);

    boolean isChromeVisible();
}
