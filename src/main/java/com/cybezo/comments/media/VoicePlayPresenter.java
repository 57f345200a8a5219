package com.cybezo.comments.media;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cybezo.model.Comment;
import com.galranex.OnPlayListener;
import com.galranex.SpeexManager;
import com.renvanix.download.OnDownloadUpdateListener;

/**
 * Plays the voice comments of a list, one at a time. The subclass fetches a comment's voice file
 * (loadVoice); playing runs on a worker thread of its own, since SpeexManager.startPlaying blocks
 * until the end. The voice icon of the playing comment is shown selected.
 */
public abstract class VoicePlayPresenter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The comment being fetched or played, or null. */
    private Comment playingComment;
    /** The icon bound to the playing comment; a recycled row rebinds it through updateImageView. */
    private ImageView playingImageView;

    /**
     * Fetches the comment's voice file and reports it through listener.onFileReady.
     */
    protected abstract void loadVoice(Comment comment, OnDownloadUpdateListener listener);

    /**
     * Tapping the playing comment stops it; tapping another stops the current one and plays the
     * new one.
     */
    public void play(final Comment comment, ImageView imageView) {
        // Read before stopPlaying clears playingComment, so a tap on the playing comment stops it
        // instead of restarting it.
        boolean wasPlaying = isPlaying(comment);
        // Also stops SpeexManager, so the earlier voice ends before the new one is fetched.
        stopPlaying();
        if (wasPlaying) {
            return;
        }
        // Set before loadVoice, so a listener called at once already sees this comment as current.
        playingComment = comment;
        playingImageView = imageView;
        setPlayingState(imageView, true);
        loadVoice(comment, new OnDownloadUpdateListener() {
            @Override
            public void onDownloadCompleted() {
            }

            @Override
            public void onDownloadProgress(long total, long currentCount) {
            }

            @Override
            public void onDownloadError(Exception ex) {
                // Clears the state only if this comment is still the current one; a newer tap is
                // left alone.
                finishPlaying(comment);
            }

            @Override
            public void onFileReady(final String path, boolean isCompleted) {
                // Still wanted only if no other comment was tapped meanwhile.
                if (isPlaying(comment)) {
                    startPlaying(comment, path);
                }
            }
        });
    }

    private void startPlaying(final Comment comment, final String path) {
        // SpeexManager.startPlaying blocks until playback ends, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeexManager.getInstance().startPlaying(path, new OnPlayListener() {
                    @Override
                    public void onPlayStart(String path) {
                    }

                    @Override
                    public void onPlayStop(String path) {
                        // Runs on the worker thread; finishPlaying posts to the main thread. A
                        // stop caused by tapping another comment does nothing there, because that
                        // comment is no longer current.
                        finishPlaying(comment);
                    }
                });
            }
        }, "voice-play").start();
    }

    private void finishPlaying(final Comment comment) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying(comment)) {
                    setPlayingState(playingImageView, false);
                    playingComment = null;
                    playingImageView = null;
                }
            }
        });
    }

    public boolean isPlaying(Comment comment) {
        // Compares ids, so a reloaded Comment object for the same comment still counts as playing.
        return comment != null && playingComment != null && playingComment.id == comment.id;
    }

    /**
     * Shows the icon of a (re)bound row in the state of its comment.
     */
    public void updateImageView(Comment comment, ImageView imageView) {
        if (isPlaying(comment)) {
            playingImageView = imageView;
            setPlayingState(imageView, true);
        } else {
            // The recycled row now shows another comment; forgetting it keeps a later
            // finishPlaying from clearing that row's icon.
            if (imageView == playingImageView) {
                playingImageView = null;
            }
            setPlayingState(imageView, false);
        }
    }

    /**
     * Can be called when nothing plays; SpeexManager is told to stop either way.
     */
    public void stopPlaying() {
        if (playingComment != null) {
            setPlayingState(playingImageView, false);
            playingComment = null;
            playingImageView = null;
        }
        SpeexManager.getInstance().stopPlaying();
    }

    private static void setPlayingState(ImageView imageView, boolean playing) {
        if (imageView != null) {
            imageView.setSelected(playing);
        }
    }
}
