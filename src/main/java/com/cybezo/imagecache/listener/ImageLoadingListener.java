package com.cybezo.imagecache.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载状态回调
 */
public interface ImageLoadingListener {
    /**
     * 开始加载
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * 加载完成
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 加载失败
     */
    void onLoadingFailed(String imageUri, View view, Exception failReason);

    /**
     * 加载取消
     */
    void onLoadingCancelled(String imageUrl, View view);
}
