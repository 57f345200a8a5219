/*
 * Receives the page under a drag and the page where the drag ends.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.view.View;

public interface OnSeekChangeListener {
    void onSeekFinished(int page, View view);

    void onSeekChanged(int page, View view);
}
