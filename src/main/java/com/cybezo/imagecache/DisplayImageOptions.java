/*
 * An immutable settings object. The Builder collects values in mutable fields, and build copies
 * each one into a final field of a new DisplayImageOptions, so later changes to the Builder do not
 * touch options already built. Settings that are never set keep Java defaults: 0, null and false.
 * The one exception is bitmapConfig, which starts as ARGB_8888. The getters only read these
 * fields, and nothing here loads an image.
 */
package com.cybezo.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;

/**
 * How one image is shown: placeholders for loading, an empty uri and a failure, caching, decode
 * format, scale type, an extra bitmap transformation and retries. Built with {@link #builder()}.
 * A resource id of 0 means "no image".
 */
public class DisplayImageOptions {
    private final int imageResOnLoading;
    private final Drawable imageOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    /**
     * Both caches stay off unless the builder turns them on.
     */
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean considerExifParams;
    private final Bitmap.Config bitmapConfig;
    private final ImageView.ScaleType scaleType;
    private final Transformation<Bitmap> transformation;
    /**
     * Defaults to 0, which means a failed load is not retried.
     */
    private final int retryCount;
    private final long retryDelay;

    private DisplayImageOptions(Builder builder) {
        imageResOnLoading = builder.imageResOnLoading;
        imageOnLoading = builder.imageOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        bitmapConfig = builder.bitmapConfig;
        scaleType = builder.scaleType;
        transformation = builder.transformation;
        retryCount = builder.retryCount;
        retryDelay = builder.retryDelay;
    }

    /**
     * Each call returns a fresh Builder with default settings.
     */
    public static Builder builder() {
        return new Builder();
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    /**
     * A drawable given with imageOnLoadingDrawable wins over a resource id.
     */
    public Drawable getImageOnLoading() {
        return imageOnLoading;
    }

    public int getImageResForEmptyUri() {
        return imageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    /**
     * Glide 3 always turns JPEGs by their EXIF orientation while decoding, so this flag is kept
     * for the callers but cannot switch that off.
     */
    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public static class Builder {
        private int imageResOnLoading;
        private Drawable imageOnLoading;
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        /**
         * The default of ARGB_8888 takes 4 bytes per pixel, so a 100 by 100 image needs 40,000
         * bytes. Passing RGB_565 halves that but drops alpha.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageView.ScaleType scaleType;
        private Transformation<Bitmap> transformation;
        private int retryCount;
        private long retryDelay;

        public Builder imageOnLoading(int resId) {
            imageResOnLoading = resId;
            return this;
        }

        public Builder imageOnLoadingDrawable(Drawable drawable) {
            imageOnLoading = drawable;
            // Stored apart from imageResOnLoading, and setting one does not clear the other, so
            // both can be set at once.
            return this;
        }

        public Builder imageForEmptyUri(int resId) {
            imageResForEmptyUri = resId;
            return this;
        }

        public Builder imageOnFail(int resId) {
            imageResOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder transform(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * After a failed load, tries again up to count more times, each after delayMillis.
         */
        public Builder retry(int count, long delayMillis) {
            // No bounds check is made here: zero or negative values are stored exactly as given.
            retryCount = count;
            retryDelay = delayMillis;
            return this;
        }

        public DisplayImageOptions build() {
            // Builds from the Builder's current state, so calling build twice gives two separate
            // objects with the same settings.
            return new DisplayImageOptions(this);
        }
    }
}
