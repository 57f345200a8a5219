package com.cybezo.decoder.imgdecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the bitmap of an ImageSource, turned by the orientation, fitted inside the view and
 * centred. Pinch or double tap zooms (up to 4 times the fitted size), a drag pans a zoomed image;
 * a single tap is reported as a click and a long press as a long click.
 */
public class SubsamplingScaleImageView extends View {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private int orientation;
    /** Zoom relative to the fitted size, 1 = fitted. */
    private float zoom = 1f;
    /** The image point (in source pixels, unrotated) shown at the view's centre. */
    private final PointF center = new PointF();

    public SubsamplingScaleImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps wait out the double-tap timeout, so a double tap never also
                // clicks.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between fitted (1) and 2x.
                setZoom(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Nothing to pan while fitted; returning false leaves the scroll unhandled.
                if (bitmap == null || zoom <= 1f) {
                    return false;
                }
                // Screen distances divided by the scale give source pixels: a 100 px drag at scale
                // 2 moves the centre 50 source pixels.
                float scale = getScale();
                // The drag moves the picture, so the centre moves the other way; the distances are
                // turned back into source axes first.
                float[] delta = {distanceX / scale, distanceY / scale};
                Matrix unrotate = new Matrix();
                // Undoes the drawing rotation; at 90 degrees a horizontal drag moves the centre
                // along the source y axis.
                unrotate.setRotate(-orientation);
                unrotate.mapVectors(delta);
                center.offset(delta[0], delta[1]);
                clampCenter();
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply, so a pinch compounds; setZoom keeps the result within 1 to 4.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * Replaces the shown image; the view goes back to the fitted, centred state.
     */
    public void setImage(ImageSource imageSource) {
        bitmap = imageSource.getBitmap();
        zoom = 1f;
        // Starts at the middle of the bitmap, the fitted position.
        center.set(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        requestLayout();
        invalidate();
    }

    /**
     * Degrees clockwise; only 0, 90, 180 and 270 are kept, anything else counts as 0.
     */
    public void setOrientation(int degrees) {
        orientation = degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        invalidate();
    }

    public boolean hasImage() {
        return bitmap != null;
    }

    /**
     * Drops the image; the bitmap is recycled, so it must not be shown anywhere else.
     */
    public void release() {
        if (bitmap != null) {
            // onDraw also checks isRecycled, for a bitmap recycled elsewhere.
            bitmap.recycle();
            bitmap = null;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; the gesture detector is skipped during a pinch, so
        // the pinch is not also read as a scroll or tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view receives the rest of every gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is 0, which would give no scale to draw with.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = getScale();
        matrix.reset();
        // Order matters: move the centre point to the origin, rotate about it, scale, then place
        // it at the view's middle. View 1000x800, bitmap 2000x1000, no rotation: scale min(0.5,
        // 0.8) = 0.5 and the bitmap centre lands at (500, 400).
        matrix.postTranslate(-center.x, -center.y);
        matrix.postRotate(orientation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    /** Screen pixels per source pixel: the fitted scale times the zoom. */
    private float getScale() {
        return fitScale() * zoom;
    }

    private float fitScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // At 90 or 270 degrees the bitmap's width and height swap on screen.
        boolean turned = orientation == 90 || orientation == 270;
        float sw = turned ? bitmap.getHeight() : bitmap.getWidth();
        float sh = turned ? bitmap.getWidth() : bitmap.getHeight();
        return Math.min(getWidth() / sw, getHeight() / sh);
    }

    private void setZoom(float newZoom) {
        // Clamped to 1..MAX_ZOOM; anything below 1 snaps back to fitted.
        zoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        clampCenter();
        invalidate();
    }

    /** Keeps the centre inside the image, and at the middle while the image is fitted. */
    private void clampCenter() {
        if (bitmap == null) {
            return;
        }
        // While fitted the image stays centred and cannot be panned.
        if (zoom <= 1f) {
            center.set(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        } else {
            // The centre can reach the image's edge, so up to half a view of empty space can show
            // beside it.
            center.x = Math.max(0, Math.min(bitmap.getWidth(), center.x));
            center.y = Math.max(0, Math.min(bitmap.getHeight(), center.y));
        }
    }
}
