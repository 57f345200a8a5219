package com.cybezo.decoder.mediaContainer.media;

import android.view.View;

/**
 * A view the video is drawn on. It sizes itself from the video size, its sample aspect ratio and
 * the aspect ratio mode, and tells its callbacks when its surface comes and goes.
 */
public interface IRenderView {

    /** Fit inside the parent, keeping the video's aspect. */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Fill the parent, keeping the aspect and cropping. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** The video's own size. */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /**
     * Fixed 16:9 and 4:3 shapes that replace the video's own aspect, still fitted inside the
     * parent.
     */
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    /**
     * True when playback should wait until the surface has the video's size.
     */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {

        /**
         * Attaches this view's surface to the player so its frames are drawn here.
         */
        void bindToMediaPlayer(BaseMediaPlayer mediaPlayer);

        IRenderView getRenderView();
    }

    interface IRenderCallback {

        /**
         * Width and height may be 0 when the size is not yet known; onSurfaceChanged then brings
         * the real size.
         */
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
