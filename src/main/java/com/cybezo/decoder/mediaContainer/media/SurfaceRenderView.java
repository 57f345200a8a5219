/*
 * Draws video on a SurfaceView and keeps the view's measured size in step with the video. Platform
 * surface events update the surfaceCreated, size and format fields. They are then forwarded to
 * each registered IRenderCallback with the same InternalSurfaceHolder, whose bindToMediaPlayer
 * hands this view's SurfaceHolder to a player. setVideoSize, setVideoSampleAspectRatio and
 * setAspectRatio store their values and request layout, and onMeasure turns them into the view's
 * size. setVideoSize also fixes the surface buffer at the video's size, so the platform scales the
 * buffer to the size onMeasure gives.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IRenderView on a SurfaceView. The surface holder is bound to the player with setDisplay; a
 * callback added while the surface exists hears onSurfaceCreated (and onSurfaceChanged, once the
 * size is known) at once.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {

    /**
     * Used as a concurrent set whose values are unused. Callbacks can be added or removed while a
     * surface event iterates the keys without a ConcurrentModificationException. The order of
     * delivery is not defined.
     */
    private final Map<IRenderCallback, Object> callbacks = new ConcurrentHashMap<>();
    private int videoWidth;
    private int videoHeight;
    /**
     * The sample aspect ratio starts at 1:1, so onMeasure's aspect is plain width/height until a
     * valid ratio arrives.
     */
    private int videoSarNum = 1;
    private int videoSarDen = 1;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    /**
     * These mirror the last platform surface callback, so addRenderCallback can replay the state
     * to a late callback.
     */
    private boolean surfaceCreated;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    private final InternalSurfaceHolder holder = new InternalSurfaceHolder();

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceCreated = true;
                // The size is unknown until surfaceChanged, so 0 is recorded and sent.
                // addRenderCallback reads 0 as no size yet.
                surfaceWidth = 0;
                surfaceHeight = 0;
                for (IRenderCallback callback : callbacks.keySet()) {
                    callback.onSurfaceCreated(holder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                surfaceFormat = format;
                surfaceWidth = width;
                surfaceHeight = height;
                for (IRenderCallback callback : callbacks.keySet()) {
                    callback.onSurfaceChanged(holder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Reset so that a callback added while there is no surface hears nothing until the
                // next surfaceCreated.
                surfaceCreated = false;
                surfaceWidth = 0;
                surfaceHeight = 0;
                for (IRenderCallback callback : callbacks.keySet()) {
                    callback.onSurfaceDestroyed(holder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    /**
     * The surface buffer takes the video's size; the view's own size comes from onMeasure.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored and the previous size and buffer kept. onMeasure only
        // shapes the view once both stored sides are positive.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        // Adding a callback that is already present keeps one entry, but the replay below runs
        // again. The replay sends creation with the known size (0 before the first change), then
        // sends the change only when a real size is known.
        callbacks.put(callback, callback);
        if (surfaceCreated) {
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                callback.onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
            }
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a video size, getDefaultSize with 0 gives the spec size, or 0 when the spec is
        // UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The display aspect is the pixel aspect times the sample aspect. Example: 720x576
            // with SAR 16:15 gives 720*16/15/576 = 1.333.
            float videoAspect = (float) videoWidth * videoSarNum / videoSarDen / videoHeight;
            // The fixed-ratio modes replace the video's aspect; the other modes keep it.
            switch (aspectRatio) {
                case AR_16_9_FIT_PARENT:
                    videoAspect = 16f / 9f;
                    break;
                case AR_4_3_FIT_PARENT:
                    videoAspect = 4f / 3f;
                    break;
                default:
                    break;
            }
            if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
                // Wrap mode takes the video's own size, with each side capped by its spec size
                // separately.
                width = Math.min(maxWidth, videoWidth);
                height = Math.min(maxHeight, videoHeight);
            } else {
                // A height spec of 0 makes the float division infinite (or NaN when both sides are
                // 0), so wider comes out false.
                boolean wider = videoAspect > (float) maxWidth / maxHeight;
                // Fitting keeps the whole picture inside; filling covers the parent.
                if (wider == (aspectRatio != AR_ASPECT_FILL_PARENT)) {
                    // Example with a 1080x1920 parent and a 16:9 video in fit mode: 1.778 >
                    // 0.5625, so wider is true and this branch gives width 1080, height 1080/1.778
                    // = 607. In fill mode the else branch gives height 1920, width 3413.
                    width = maxWidth;
                    height = (int) (maxWidth / videoAspect);
                } else {
                    height = maxHeight;
                    width = (int) (maxHeight * videoAspect);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    private class InternalSurfaceHolder implements ISurfaceHolder {

        @Override
        public void bindToMediaPlayer(BaseMediaPlayer mediaPlayer) {
            // A null player is ignored; otherwise the player draws on this view's SurfaceHolder.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(getHolder());
            }
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    }
}
