/*
 * Glide module that, when ImageCacheManager has a config, sets Glide's disk cache to the
 * configured path and size and routes GlideUrl loads through HttpUrlLoader. With no config, Glide
 * keeps its own disk cache and network loader. Bitmaps are decoded as ARGB_8888 in every case.
 */
package com.cybezo.imagecache;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.cybezo.imagecache.http.HttpUrlLoader;

import java.io.InputStream;

public class CustomGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //磁盘缓存策略
        Log.d("CustomGlideModule", "初始化GlideModule.applyOptions");
        ImageCacheManager.Config config = ImageCacheManager.getInstance().getConfig();
        if (config != null)
            builder.setDiskCache(new CustomDiskCacheFactory(context, config.cachePath, (int) config.cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //网络
        if (ImageCacheManager.getInstance().getConfig() != null)
            glide.register(GlideUrl.class, InputStream.class, new HttpUrlLoader.Factory());
    }
}
