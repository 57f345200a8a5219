/*
 * Plays a video URI inside a FrameLayout by creating a CybezoMediaPlayer once both a URI and a
 * render surface exist, binding it to the surface and preparing it asynchronously. playerState and
 * targetState use 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed and -1 error.
 * Player callbacks advance playerState, targetState records what the caller last asked for, and
 * resumePlayback reconciles the two after preparation. Losing the surface saves the position and
 * releases the player, and a new surface reopens it. Each player event is mirrored onto the
 * CybezoMediaController's spinner, center button and enabled controls.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cybezo.decoder.R;

import java.io.IOException;
import java.util.Map;

/**
 * Video view that hosts an IRenderView, owns the BaseMediaPlayer and exposes it to
 * CybezoMediaController through MediaPlayerControl. setMediaController must be called before both a
 * URI and a surface exist, because openVideo and the listeners use mediaController without a null
 * check.
 */
public class EegeioVideoView extends FrameLayout implements CybezoMediaController.MediaPlayerControl {
    String tag = EegeioVideoView.class.getSimpleName();
    EegeioVideoView.MediaStatusListener mediaStatusListener;
    IRenderView renderView;
    /**
     * Set while a render surface exists; openVideo does nothing until it is non-null.
     */
    IRenderView.ISurfaceHolder surfaceHolder = null;
    /**
     * The active player. It is null before openVideo and after release, and onPrepared ignores a
     * preparation that finishes while it is null.
     */
    BaseMediaPlayer mediaPlayer = null;
    /**
     * Holds the player taken out by release(). It stays stopped but unreleased until the next
     * player is prepared, playback completes or release() runs again.
     */
    BaseMediaPlayer overduePlayer = null;
    private boolean canPause = true;
    private boolean canSeekBackward = true;
    private boolean canSeekForward = true;
    int playerState = 0;
    /**
     * The requested state. A value of 3 makes openVideo create a player even when autoPlay is off,
     * and makes resumePlayback start instead of pausing.
     */
    int targetState = 0;
    CybezoMediaController mediaController;

    private Uri videoUri;
    private Map<String, String> headers;

    /**
     * Position in ms requested by seekTo before the player could seek. resumePlayback applies it;
     * a real seek or a new URI clears it.
     */
    private int seekWhenPrepared;
    /**
     * Position saved when the surface is destroyed, or set by the caller. resumePlayback and
     * getCurrentPosition use it when seekWhenPrepared is 0.
     */
    int seekWhenDestroy;
    /**
     * Length returned while no player is in a playback state; it is set by the caller or cached on
     * the first start.
     */
    private int duration;

    private String mimeType;

    int bufferPercentage;

    /**
     * Lets openVideo build a player without an explicit start request; start2 clears it after the
     * first real start.
     */
    private boolean autoPlay;
    boolean looping;

    /**
     * Each callback ignores holders from a render view that is no longer the installed one.
     */
    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder,
                                     int format, int width) {
            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            surfaceHolder = holder;
            // A player that still exists is rebound to the new surface and started. An idle view
            // opens the URI now that a surface exists; in any other state nothing happens.
            if (mediaPlayer != null) {
                bindSurface(mediaPlayer, holder);
                start2();
            } else if (playerState == 0) {
                // After release, playerState is 0 and targetState is reset, so a recreated surface
                // lands here. A player is then only built if autoPlay is still set; otherwise the
                // controls show a paused state until start2.
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder,
                                     int format, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            surfaceWidth = width;
            surfaceHeight = height;
            // Resumes only when play was requested and the surface now matches the video size, if
            // the render view waits for a resize. This completes the wait that onPrepared leaves.
            boolean isValidState = (targetState == 3);
            boolean hasValidSize = !renderView.shouldWaitForResize() || ((videoWidth == width) &&
                    (videoHeight == height));
            if (EegeioVideoView.this.isInPlaybackState() && isValidState && hasValidSize) {
                resumePlayback();
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                Log.e(tag, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }

            surfaceHolder = null;
            if (mediaPlayer != null) {
                // Saves the position so that a reopened player seeks back to it in resumePlayback.
                seekWhenDestroy = getCurrentPosition();
            }
            release();
        }
    };

    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;

    private int previousState = 0;

    /**
     * aspectRatio starts from the first entry and is passed to each render view in setRenderView.
     */
    private static final int[] aspectRatios = {0, 1, 2, 4, 5};

    private int aspectRatio = aspectRatios[0];

    /**
     * Shared by all constructors. It keeps the application context for audio focus and the data
     * source, installs a SurfaceRenderView whose callbacks drive opening, and takes focus so that
     * onKeyDown receives keys.
     */
    private void init(Context context) {
        appContext = context.getApplicationContext();
        setRenderView(new SurfaceRenderView(getContext()));
        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = 0;
        targetState = 0;
    }

    public EegeioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EegeioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EegeioVideoView(Context context) {
        super(context);
        init(context);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Sets a start position in ms that is used when no pending seekTo position exists.
     */
    public void setSeekWhenDestroy(int seekWhenDestroy) {
        this.seekWhenDestroy = seekWhenDestroy;
    }

    /**
     * Zero sizes are ignored. When a render view is installed, it receives the size and sample
     * aspect ratio and handles layout itself; requestLayout runs only when none is installed.
     */
    BaseMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener =
            new BaseMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(BaseMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    Log.i(getClass().getName(), String.format("onVideoSizeChanged(): (%d x %d)", width, height));
                    if (width != 0 && height != 0) {
                        videoWidth = mp.getVideoWidth();
                        videoHeight = mp.getVideoHeight();
                        if (renderView != null) {
                            renderView.setVideoSize(videoWidth, videoHeight);
                            renderView.setVideoSampleAspectRatio(sarNum, sarDen);
                            return;
                        }

                        requestLayout();
                    }
                }
            };

    /**
     * A null holder detaches the display; otherwise the holder attaches its own surface to the
     * player.
     */
    private void bindSurface(BaseMediaPlayer mediaPlayer, IRenderView.ISurfaceHolder holder) {
        if (mediaPlayer != null) {
            if (holder == null) {
                mediaPlayer.setDisplay((SurfaceHolder) null);
            } else {
                holder.bindToMediaPlayer(mediaPlayer);
            }

        }
    }

    /**
     * Only logs each frame report.
     */
    BaseMediaPlayer.OnGetFrameListener getFrameListener = new BaseMediaPlayer.OnGetFrameListener() {
        @Override
        public void onGetFrame(BaseMediaPlayer mp, int got, int index, int frameWidth, int frameHeight) {
            Log.e(tag, "get ready frame:" + "got:" + got + "||index:" + index +
                    "||frameWidth:" + frameWidth + "||frameHeight:" + frameHeight);
        }
    };

    /**
     * First frees the player parked by release, since a new one is ready. It then marks the state
     * as prepared, enables the controls, hides the spinner, and starts or pauses through
     * resumePlayback, unless the surface must first resize.
     */
    BaseMediaPlayer.OnPreparedListener preparedListener = new BaseMediaPlayer.OnPreparedListener() {
        public void onPrepared(BaseMediaPlayer mp) {

            if (null != overduePlayer) {
                overduePlayer.stop();
                overduePlayer.release();
                overduePlayer = null;
                Log.d(tag, "========================>>>>>>>release mOverDuePlayer");
            }
            // A preparation that finishes after release cleared mediaPlayer stops here.
            if (mediaPlayer == null) {
                return;
            }
            playerState = 2;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // playerState was just set to 2, so isPlaying is false here and the center button gets
            // the play icon.
            if (!isPlaying()) {
                mediaController.updateCenterButton(isPlaying());
            }
            mediaController.setControlsEnabled(true);
            mediaController.hideLoading();

            if (!(videoWidth != 0 && videoHeight != 0)) {
                // No video size reported, so start right away.
                resumePlayback();
            } else {
                if (null == renderView) {
                    return;
                }
                renderView.setVideoSize(videoWidth, videoHeight);
                if (renderView.shouldWaitForResize() &&
                        !(surfaceWidth == videoWidth && surfaceHeight == videoHeight)) {
                    // Wait for the surface to be resized; onSurfaceChanged starts the video.

                } else {
                    // Surface size matches, so directly start the video
                    // right now.
                    resumePlayback();
                }
            }
        }
    };

    /**
     * Clears the spinner that seekTo showed, keeps the bars up with no timeout and re-enables the
     * controls.
     */
    private BaseMediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new BaseMediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(BaseMediaPlayer mp) {
                    if (mediaController != null) {
                        mediaController.hideLoading();
                        mediaController.showFor(0);
                        mediaController.setControlsEnabled(true);
                    }
                }
            };

    /**
     * Both states become completed, so getCurrentPosition reports the full duration and isPlaying
     * is false. The center button is hidden, and any parked old player is freed.
     */
    private BaseMediaPlayer.OnCompletionListener completionListener =
            new BaseMediaPlayer.OnCompletionListener() {
                public void onCompletion(BaseMediaPlayer mp) {
                    playerState = STATE_COMPLETED;
                    targetState = STATE_COMPLETED;
                    if (mediaController != null) {
                        mediaController.hideCenterButton();
                    }
                    if (null != overduePlayer) {
                        overduePlayer.stop();
                        overduePlayer.release();
                        overduePlayer = null;
                        Log.d(tag, "========================>>>>>>>release mOverDuePlayer");
                    }
                }
            };

    /**
     * Only logs the info code; returning true marks it as handled.
     */
    private BaseMediaPlayer.OnInfoListener infoListener =
            new BaseMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(BaseMediaPlayer mp, int arg1, int arg2) {
                    switch (arg1) {
                        case 1:
                            Log.d(tag, "MEDIA_INFO_UNKNOWN:");
                            break;
                        case 3:
                            Log.d(tag, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            break;
                        case 700:
                            Log.d(tag, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        case 701:
                            Log.d(tag, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case 702:
                            Log.d(tag, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case 800:
                            Log.d(tag, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case 801:
                            Log.d(tag, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case 802:
                            Log.d(tag, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case 901:
                            Log.d(tag, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case 902:
                            Log.d(tag, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        default:
                            Log.d(tag, "MEDIA_INFO_UNKNOWN:");
                            break;
                    }
                    return true;
                }
            };

    /**
     * Sets both states to -1, so isInPlaybackState turns false. Only while the view is attached to
     * a window does it log, release the player, show a toast and notify mediaStatusListener, which
     * attachMediaController has set. It returns true, so the error counts as handled.
     */
    private BaseMediaPlayer.OnErrorListener errorListener =
            new BaseMediaPlayer.OnErrorListener() {
                public boolean onError(BaseMediaPlayer mp, int framework_err, int impl_err) {
                    playerState = -1;
                    targetState = -1;
                    if (getWindowToken() != null) {
                        switch (framework_err) {
                            case MediaPlayer.MEDIA_ERROR_IO:
                                Log.d(tag, "MEDIA_ERROR_IO");
                                break;
                            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                Log.d(tag, "MEDIA_ERROR_MALFORMED");
                                break;
                            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                                Log.d(tag, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                                break;
                            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                Log.d(tag, "MEDIA_ERROR_SERVER_DIED");
                                break;
                            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                Log.d(tag, "MEDIA_ERROR_TIMED_OUT");
                                break;
                            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                Log.d(tag, "MEDIA_ERROR_UNKNOWN");
                                break;
                            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                Log.d(tag, "MEDIA_ERROR_UNSUPPORTED");
                                break;
                            default:
                                Log.d(tag, "MEDIA_ERROR_UNKNOWN");
                        }
                        release();
                        Toast.makeText(getContext().getApplicationContext(), getContext()
                                .getString(R.string.media_player_error), Toast.LENGTH_SHORT).show();
                        mediaStatusListener.onMediaError();
                    }
                    return true;
                }
            };

    /**
     * Shows the spinner while buffering with playback stopped and hides it once buffering reaches
     * 100 percent. The stored percentage feeds the seek bar's secondary progress.
     */
    private BaseMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener =
            new BaseMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(BaseMediaPlayer mp, int percent) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (!mediaPlayer.isPlaying()) {
                        mediaController.showLoading();
                    }
                    if (percent >= 100) {
                        mediaController.hideLoading();
                    }
                    bufferPercentage = percent;
                }
            };

    Context appContext;

    /**
     * A new URI drops any pending seek and tries to open at once. Without a surface,
     * onSurfaceCreated opens it later.
     */
    private void setVideoUriWithHeaders(Uri uri, String mimeType, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        this.mimeType = mimeType;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoUri(Uri uri, String mimeType) {
        setVideoUriWithHeaders(uri, mimeType, null);
    }

    public void setVideoPath(String path, String mimeType) {
        setVideoUri(Uri.parse(path), mimeType);
    }

    /**
     * Returns early until both a URI and a surface exist. Without autoPlay or a play request, it
     * only puts the controls in a paused state and creates no player. Otherwise it moves to
     * preparing, takes audio focus, replaces any existing player, wires callbacks, sets the source
     * and surface, and prepares asynchronously; preparedListener carries on from there.
     */
    final void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        if (!(autoPlay || targetState == 3)) {
            mediaController.hideLoading();
            mediaController.showFor(0);
            mediaController.setControlsEnabled(true);
            mediaController.updateCenterButton(false);
        } else {
            playerState = 1;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested for the music stream without a listener, and release abandons it.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {

                // Releasing the old player here keeps only one live player, apart from the one
                // parked in overduePlayer.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new CybezoMediaPlayer();

                Log.d(tag, "============================>>>>>>>>create MediaPlayer");

                mediaPlayer.setOnPreparedListener(preparedListener);

                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

                mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

                mediaPlayer.setOnCompletionListener(completionListener);

                mediaPlayer.setOnErrorListener(errorListener);

                mediaPlayer.setOnInfoListener(infoListener);

                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

                mediaPlayer.setOnGetFrameListener(getFrameListener);

                bufferPercentage = 0;

                // Headers are passed only on API levels above 14.
                if (Build.VERSION.SDK_INT > 14) {
                    mediaPlayer.setDataSource(appContext, videoUri, headers);
                } else{
                    mediaPlayer.setDataSource(appContext, videoUri);
                }

                bindSurface(mediaPlayer, surfaceHolder);

                // Hands this view to the controller as its player and registers the controller's
                // status listener.
                attachMediaController();

                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.setScreenOnWhilePlaying(true);
                //show loading
                mediaController.showLoading();
                mediaController.showFor(0);

                mediaPlayer.prepareAsync();

            } catch (IOException ex) {
                // Setup failures go through the same error path as errors the player reports while
                // running.
                Log.w(tag, "Unable to open content: " + videoUri, ex);
                playerState = -1;
                targetState = -1;
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            } catch (IllegalArgumentException ex) {
                Log.w(tag, "Unable to open content: " + videoUri, ex);
                playerState = -1;
                targetState = -1;
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
        }
    }

    public void toggleMediaControl() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * The player is detached on the calling thread, so mediaPlayer is null when this returns.
     * Controls are disabled immediately.
     */
    public void release() {
        mediaController.setControlsEnabled(false);
        // The Runnable runs at once on the calling thread. With no player, only the controls
        // change. Otherwise the old player is stopped and parked in overduePlayer, freeing
        // whatever was parked before, so at most one stopped player waits for cleanup.
        new Runnable() {
            public void run() {
                if (mediaPlayer != null) {
                    if (overduePlayer != null) {
                        overduePlayer.release();
                    }
                    // The stopped player is released once the next one is prepared.
                    overduePlayer = mediaPlayer;
                    mediaPlayer = null;
                    if (overduePlayer != null) {
                        overduePlayer.stop();
                    }
                    playerState = STATE_IDLE;
                    // Resetting targetState keeps a reopened surface from starting playback unless
                    // autoPlay is set.
                    if (targetState != STATE_IDLE) {
                        targetState = STATE_IDLE;
                    }
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(null);
                }
            }
        }.run();
    }

    private void attachMediaController() {
        mediaController.setMediaPlayer(this, this);
    }

    public void setMediaStatusListener(EegeioVideoView.MediaStatusListener mediaStatusListener) {
        this.mediaStatusListener = mediaStatusListener;
    }

    /**
     * Detaches the old render view by removing the player's display, its callback and its view; a
     * null argument stops there. The new view receives the aspect ratio, any known video size,
     * centered wrap-content layout and the callback, and its surface creation then opens or
     * rebinds the player.
     */
    public void setRenderView(IRenderView renderView) {
        if (this.renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay((SurfaceHolder) null);
            }

            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(renderCallback);
            this.renderView = null;
            removeView(renderUIView);
        }

        if (renderView == null) {
            return;
        }

        this.renderView = renderView;
        renderView.setAspectRatio(aspectRatio);
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        View renderUIView = this.renderView.getView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        renderUIView.setLayoutParams(lp);
        addView(renderUIView);

        this.renderView.addRenderCallback(renderCallback);
    }

    /**
     * Does nothing when already playing. It applies a pending seek, preferring seekWhenPrepared
     * over seekWhenDestroy, then starts or pauses. Because && binds tighter than ||, autoPlay with
     * targetState 0 starts, autoPlay with targetState 4 pauses, and targetState 3 always starts.
     */
    final void resumePlayback() {
        if (playerState != STATE_PLAYING) {
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            } else if (seekWhenDestroy != 0) {
                seekTo(seekWhenDestroy);
            }
            if (autoPlay && targetState != STATE_PAUSED || targetState == STATE_PLAYING) {
                start2();
            } else {
                pause();
            }
        }
    }

    final boolean isInPlaybackState() {
        // True for states 2 to 5 with a player present, and false while idle, preparing or after
        // an error.
        return (mediaPlayer != null && playerState != -1 && playerState != 0 && playerState != 1);
    }

    @Override
    public boolean isPlaying() {
        // Reads this view's own state 3 rather than asking the player.
        return isInPlaybackState() && playerState == 3;
    }

    @Override
    public void pause() {
        // Pauses only a player that is actually running; otherwise it records the pause request so
        // resumePlayback pauses instead of starting.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                playerState = STATE_PAUSED;
                targetState = STATE_PAUSED;
                // playerState is already 4, so the center button shows the play icon.
                mediaController.updateCenterButton(isPlaying());
                mediaPlayer.pause();
                mediaController.show();
            }
        } else {
            targetState = STATE_PAUSED;
        }
    }

    @Override
    public int getDuration() {
        // Before preparation this returns the stored duration.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // A completed video reports its full length. Before playback, the pending seek or saved
        // position is reported so that the seek bar shows where playback will resume.
        if (isInPlaybackState()) {
            if (playerState == STATE_COMPLETED) {
                return (int) mediaPlayer.getDuration();
            }
            return (int) mediaPlayer.getCurrentPosition();
        } else if (seekWhenPrepared != 0) {
            return seekWhenPrepared;
        } else if (seekWhenDestroy != 0) {
            return seekWhenDestroy;
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // The spinner shown here is hidden by onSeekComplete. When the player can play, it seeks
        // now and keeps the bars up without the center button; otherwise msec waits for
        // resumePlayback. From idle it also requests play and opens, so seeking a stopped video
        // starts it.
        mediaController.showLoading();
        if (isInPlaybackState()) {
            mediaController.showControls(0, false);
            mediaPlayer.seekTo((long) msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
        if (playerState == 0) {
            targetState = 3;
            openVideo();
        }
    }

    @Override
    public void start2() {
        // When the player can play, it marks the state as playing, starts, shows the bars with a 2
        // s auto-hide, enables controls, clears the render view's background, caches the duration
        // once and clears autoPlay.
        if (isInPlaybackState()) {
            playerState = 3;
            mediaPlayer.start();
            mediaController.showAutoHide(false);
            Log.d(tag, "=============================>>>>>>>start media");
            mediaController.setControlsEnabled(true);

            renderView.getView().setBackground(null);

            if (this.duration == 0) {
                duration = getDuration();
            }
            autoPlay = false;
        }
        // From idle it opens with play requested. In every case targetState ends as 3, so a
        // preparation still in progress will start playback.
        if (playerState == 0) {
            targetState = 3;
            openVideo();
        }
        invalidate();
        targetState = 3;
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last buffering value while a player exists.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    public int getAudioSessionId() {
        return 0;
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4, the volume, menu and call keys are always passed to super. During playback,
        // the headset hook and play/pause keys toggle, play starts and hides the bars, and stop or
        // pause pauses and shows them.
        boolean shouldCallSuper = keyCode != 4 && keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && shouldCallSuper && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start2();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    start2();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP &&
                    keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                // Any other key toggles the bars and still falls through to super.
                toggleMediaControl();
            } else {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaControl();
        }
        return false;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Hides the previous controller and attaches the new one, which also registers its status
     * listener on this view.
     */
    public void setMediaController(CybezoMediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }
        this.mediaController = controller;
        attachMediaController();
    }

    /**
     * Called from errorListener after a playback error has released the player.
     */
    public interface MediaStatusListener {
        void onMediaError();
    }
}
