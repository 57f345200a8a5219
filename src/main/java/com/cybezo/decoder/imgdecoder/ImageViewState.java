package com.cybezo.decoder.imgdecoder;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Holds the scale, center point and orientation of the view so that its state can be restored.
 */
public class ImageViewState implements Serializable {

    private float scale;
    private float centerX;
    private float centerY;
    private int orientation;

    /**
     * center must not be null. Its coordinates are copied into plain floats, so only primitive
     * fields get serialized.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    /**
     * Returns a new PointF on each call, so callers cannot change the stored center.
     */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }
}
