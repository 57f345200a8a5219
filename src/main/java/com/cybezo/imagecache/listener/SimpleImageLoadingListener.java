/*
 * No-op implementation of ImageLoadingListener in which every method has an empty body, so callers
 * can extend it and override only the callbacks they need.
 */
package com.cybezo.imagecache.listener;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Exception failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUrl, View view) {

    }
}
