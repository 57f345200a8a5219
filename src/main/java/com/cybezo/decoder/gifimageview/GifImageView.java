/*
 * ImageView that displays a GIF by loading a path through Glide into one reusable drawable target,
 * with memory and disk caching turned off so each setGif call reads the source again. clearGif
 * clears that same target, dropping its request and drawable.
 */
package com.cybezo.decoder.gifimageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class GifImageView extends AppCompatImageView {

    private GlideDrawableImageViewTarget target;

    public GifImageView(Context context) {
        super(context);
        initView();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_INSIDE);
        // Created once per view so setGif and clearGif act on the same target.
        target = new GlideDrawableImageViewTarget(this);
    }


    public void clearGif() {
        Glide.clear(target);
    }


    public void setGif(String path) {
        Glide.with(getContext())
                .load(path)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }
}
