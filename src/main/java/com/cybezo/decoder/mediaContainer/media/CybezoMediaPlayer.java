/*
 * Adapts the platform android.media.MediaPlayer to the BaseMediaPlayer interface. Each control and
 * query call passes straight through to one owned MediaPlayer. Each listener setter wraps the
 * given BaseMediaPlayer listener in a platform listener, so the event names this adapter as its
 * source rather than the platform object. Info events and frame events share one platform info
 * listener. setOnInfoListener and setOnGetFrameListener store their listeners in fields that the
 * wrapper reads when an event arrives, so either setter can be called first.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * BaseMediaPlayer over android.media.MediaPlayer. The platform player reports no sample aspect
 * ratio, so size changes pass 1:1; it has no frame callback, so a frame is reported once, when the
 * first video frame is rendered.
 */
public class CybezoMediaPlayer implements BaseMediaPlayer {

    /**
     * The one platform player that every call delegates to; it is created with the adapter and
     * never replaced.
     */
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Running count passed to the frame listener as the frame number. It starts at 0 and goes up
     * by one for each rendering-start event that arrives while a frame listener is set.
     */
    private int frameIndex;

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * The platform seek takes int milliseconds, so the long is narrowed by the cast; positions up
     * to about 24.8 days (2^31 ms) fit.
     */
    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears the platform listener instead of wrapping null. Otherwise the
        // wrapper forwards the event with this adapter as the player, so callers never see the
        // platform object. The other plain listener setters follow the same pattern.
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(CybezoMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(CybezoMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The last two arguments are the sample aspect ratio as numerator and denominator.
                // 1 and 1 mean square pixels, so wherever the ratio is multiplied in as num/den it
                // leaves width/height unchanged.
                listener.onVideoSizeChanged(CybezoMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(CybezoMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The outer listener's boolean goes back to the platform unchanged. Under the
                // platform contract, returning false makes it call the completion listener too.
                return listener.onError(CybezoMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * Info events go to the listener; the first rendered video frame also goes to the frame
     * listener, which setOnGetFrameListener keeps.
     */
    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        // Kept in a field rather than captured by the wrapper. A wrapper installed earlier through
        // setOnGetFrameListener then reads the latest listener as well.
        infoListener = listener;
        // Unlike the other setters, this one installs a platform listener even for null, because
        // frame reporting depends on it.
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the rendering-start info counts as a frame, and the size is read from the
                // platform player at that moment. Example: with a frame listener set, the first
                // such event reports frame 0 and the next reports frame 1.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && frameListener != null) {
                    frameListener.onGetFrame(CybezoMediaPlayer.this, 1, frameIndex++, mp.getVideoWidth(), mp.getVideoHeight());
                }
                // With no info listener the event is reported as unhandled (false); otherwise the
                // listener's answer decides. The frame callback above runs first in either case.
                return infoListener != null && infoListener.onInfo(CybezoMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * Both fields are read by the wrapper when an event arrives, so they can change after the
     * wrapper is installed.
     */
    private OnInfoListener infoListener;
    private OnGetFrameListener frameListener;

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(CybezoMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnGetFrameListener(OnGetFrameListener listener) {
        // If an info listener is already set, its wrapper reads this field, so assigning it is
        // enough. Otherwise setOnInfoListener(null) installs a wrapper with no info listener, so
        // the rendering-start event still reaches the frame listener.
        frameListener = listener;
        if (infoListener == null) {
            setOnInfoListener(null);
        }
    }
}
