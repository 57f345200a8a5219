/*
 * Describes a bitmap to display, built only through of(Bitmap), which rejects null. The source
 * width and height come from the bitmap, uri and orientation stay null, tiling and preview are
 * off, and the region is unset. The class is final, so its protected getters are reachable only
 * from the same package.
 */
package com.cybezo.decoder.imgdecoder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public final class ImageSource {

    private final Bitmap bitmap;
    private final Uri uri;
    private final Integer orientation;

    private boolean tiled;
    private int sWidth;
    private int sHeight;
    private Rect sRegion;
    private boolean preview;

    protected final Uri getUri() {
        return uri;
    }

    protected final Bitmap getBitmap() {
        return bitmap;
    }

    protected final Integer getOrientation() {
        return orientation;
    }

    protected final boolean isTiled() {
        return tiled;
    }

    protected final int getSWidth() {
        return sWidth;
    }

    protected final int getSHeight() {
        return sHeight;
    }

    protected final Rect getSRegion() {
        return sRegion;
    }

    protected final boolean isPreview() {
        return preview;
    }

    /**
     * The cached flag is stored as preview; of always passes false.
     */
    private ImageSource(Bitmap bitmap, boolean cached) {
        this.bitmap = bitmap;
        this.uri = null;
        this.orientation = null;
        this.tiled = false;
        this.sWidth = bitmap.getWidth();
        this.sHeight = bitmap.getHeight();
        this.preview = cached;
    }

    public static ImageSource of(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap, false);
    }

}
