/*
 * Builds a Glide disk LRU cache in the given path, or in the app cache directory when the path is
 * null; a size limit of zero or below is replaced by the default.
 */
package com.cybezo.imagecache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class CustomDiskCacheFactory extends DiskLruCacheFactory {
    public CustomDiskCacheFactory(final Context c, final String path, int limits) {
        super(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                return path != null ? new File(path) : c.getCacheDir();
            }
        }, limits <= 0 ? 262144000 : limits); // 默认250MB
    }
}
