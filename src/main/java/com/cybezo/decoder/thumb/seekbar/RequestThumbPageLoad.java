/*
 * Lets the seek strip ask its host to fill the slider and thumbnail image views for given pages.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.widget.ImageView;

import java.util.ArrayList;

public interface RequestThumbPageLoad {
    void loadPreview(int page, ImageView imageView);
    void loadThumbs(ArrayList<Integer> positions, ArrayList<ImageView> thumbViews);
    void showPreview(int page, ImageView imageView);
}
