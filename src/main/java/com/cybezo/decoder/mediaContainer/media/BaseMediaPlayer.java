/*
 * Lets EegeioVideoView drive any player through one shape: give a data source and a display, then
 * run the prepare, start, pause, stop and release calls. Progress and events come back through the
 * nested listener interfaces. Each listener is handed the player that raised the event, so one
 * listener can serve several players.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The player EegeioVideoView drives: data source, surface, the prepare / start / pause / stop /
 * release cycle, and its listeners. Times are in milliseconds.
 */
public interface BaseMediaPlayer {

    /**
     * The source comes before prepareAsync in the cycle the video view drives.
     */
    void setDataSource(Context context, Uri uri) throws IOException;

    /**
     * Same as the two-argument form, with a name-to-value map of headers added for the uri.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long msec);

    /**
     * getDuration and getCurrentPosition use the same unit and type as seekTo, so a position read
     * here can go back to seekTo unchanged.
     */
    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    /**
     * getVideoWidth and getVideoHeight give the decoded size in pixels, the same kind of values
     * OnVideoSizeChangedListener reports when the size changes.
     */
    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnGetFrameListener(OnGetFrameListener listener);

    interface OnPreparedListener {
        void onPrepared(BaseMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(BaseMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(BaseMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnCompletionListener {
        void onCompletion(BaseMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(BaseMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(BaseMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(BaseMediaPlayer mp, int percent);
    }

    /**
     * Told when a decoded frame is ready: got is 1 for a frame, index its number.
     */
    interface OnGetFrameListener {
        void onGetFrame(BaseMediaPlayer mp, int got, int index, int frameWidth, int frameHeight);
    }
}
