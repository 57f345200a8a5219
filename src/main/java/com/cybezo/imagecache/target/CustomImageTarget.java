/*
 * Abstract Glide ImageViewTarget bound to one ImageView. It also holds a key, display options and
 * an optional loading listener, all fixed at construction, for subclasses to read. The
 * three-argument constructor leaves the listener null, so code calling getListener must handle
 * null.
 */
package com.cybezo.imagecache.target;

import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.cybezo.imagecache.DisplayImageOptions;
import com.cybezo.imagecache.listener.ImageLoadingListener;

/**
 * 自定义的目标
 */
public abstract class CustomImageTarget<Z> extends ImageViewTarget<Z> {
    private String key;
    private DisplayImageOptions options;
    private ImageLoadingListener listener;

    public CustomImageTarget(ImageView imageView, String key, DisplayImageOptions options) {
        this(imageView, key, options, null);
    }

    public CustomImageTarget(ImageView imageView, String key, DisplayImageOptions options, ImageLoadingListener listener) {
        super(imageView);
        this.key = key;
        this.options = options;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoadingListener getListener() {
        return listener;
    }
}
