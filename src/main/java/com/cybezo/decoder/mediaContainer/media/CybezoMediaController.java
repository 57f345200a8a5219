/*
 * Drives the playback overlay: a top bar with a back button and title, a bottom bar with
 * play/pause, seek bar and time labels, a center play/pause button and a loading spinner. The
 * constructor binds the views from rootView and leaves the bars visible but the controls disabled.
 * setMediaPlayer must supply a MediaPlayerControl before show, hide or the seek listener use it. A
 * Handler reached through a weak reference carries two messages: a fade-out that calls hide, and a
 * seek-bar refresh that repeats every 500 ms while playing, visible and not dragging. The seek bar
 * uses a 0 to 1000 scale mapped linearly onto the media duration.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybezo.decoder.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class CybezoMediaController {
    private View rootView;
    private LinearLayout topView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView centerButton;
    private LinearLayout bottomView;
    private ImageButton playPauseButton;
    TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Typed as ProgressBar but bound to a SeekBar view; both its progress and its secondary
     * progress use the 0 to 1000 scale.
     */
    ProgressBar seekBar;
    private ProgressBar loadingProgress;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    CybezoMediaController.MediaPlayerControl playerControl;
    /**
     * Tracks whether the top and bottom bars are visible. It starts true because initViews shows
     * them, and showControls only re-shows the bars when it is false.
     */
    boolean shown;
    /**
     * True while the user holds the seek thumb. updateProgress returns early and the handler stops
     * rescheduling while it is set, so the thumb is not pulled back under the finger.
     */
    boolean dragging;
    /**
     * Mirrors the last value passed to setControlsEnabled.
     */
    private boolean clickable = false;
    Activity activity;
    private String title = "";

    /**
     * Message 1 fades the bars out and message 2 refreshes the seek bar; both are handled in
     * MediaPlayerHandler.
     */
    final CybezoMediaController.MediaPlayerHandler handler = new CybezoMediaController.MediaPlayerHandler(this);

    /**
     * Handed to the video view in setMediaPlayer so that the view's error path has a listener to
     * call.
     */
    private EegeioVideoView.MediaStatusListener mediaStatusListener = new EegeioVideoView.MediaStatusListener() {
        @Override
        public void onMediaError() {

        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Only previews the target time while dragging; the real seek waits for
        // onStopTrackingTouch. Example: a duration of 90000 ms at progress 250 gives 90000 * 250 /
        // 1000 = 22500 ms, shown as 00:22.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                long duration = playerControl.getDuration();
                // Multiplying in long keeps duration * progress from overflowing int before it is
                // divided by the 1000-step scale.
                long newposition = (duration * (long) progress) / 1000L;
                if (currentTimeView != null) {
                    // Clamps the label so it never shows more than the duration.
                    if (newposition < duration) {
                        currentTimeView.setText(formatTime((int) newposition));
                    } else {
                        currentTimeView.setText(formatTime((int) duration));
                    }
                }
            }
        }

        public void onStartTrackingTouch(SeekBar bar) {
            // A zero timeout cancels any pending fade-out, so the bars stay up for the whole drag.
            showFor(0);

            dragging = true;
            // Stops the periodic refresh so that it cannot move the thumb during the drag.
            handler.removeMessages(2);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Converts the thumb back to milliseconds; for example, progress 500 on a 120000 ms
            // clip seeks to 60000 ms.
            long newposition = (long) seekBar.getProgress() * playerControl.getDuration() / 1000L;
            playerControl.seekTo((int) newposition);
            // dragging must be cleared before updateProgress, which returns early while it is set.
            dragging = false;
            updateProgress();
            updatePlayPauseButton();
            // Restarts the refresh loop and schedules a fade-out 2 s later.
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessageDelayed(1, 2000L);
        }
    };

    /**
     * Formats milliseconds as mm:ss, or as h:mm:ss once an hour is reached. For example, 3725000
     * ms is 3725 s, which gives 1 h 2 min 5 s and prints 1:02:05, while 65000 ms prints 01:05. The
     * shared builder is cleared first because the Formatter appends to it.
     */
    private String formatTime(int mills) {
        int totalSeconds = mills / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Keeps the activity, which the back button finishes and which supplies resources for the
     * spinner drawable, then binds every view.
     */
    public CybezoMediaController(Activity activity, View rootView, String title) {
        this.activity = activity;
        this.rootView = rootView;
        this.title = title;
        initViews();
    }

    /**
     * Looks up each control by id, so rootView must contain views with these ids. It ends with the
     * bars visible, the center button hidden, shown set to true and all controls disabled until a
     * player is prepared.
     */
    private void initViews() {
        topView = ((LinearLayout) rootView.findViewById(R.id.ll_top_view));
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        centerButton = (ImageView) rootView.findViewById(R.id.iv_center_btn);
        bottomView = ((LinearLayout) rootView.findViewById(R.id.ll_bottom_view));
        playPauseButton = (ImageButton) rootView.findViewById(R.id.btn_sp);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_time_current);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_time_total);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.circle_progress);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }

            }
        });
        titleView.setText(title);
        centerButton.setOnClickListener(clickListener);
        // Tapping the bottom bar keeps it up and restarts the 2 s fade-out.
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

        playPauseButton.setOnClickListener(clickListener);

        // The drag listener is attached only when the bound view really is a SeekBar.
        if (seekBar instanceof SeekBar) {
            SeekBar seeker = (SeekBar) seekBar;
            seeker.setOnSeekBarChangeListener(seekBarListener);
        }
        loadingProgress.setIndeterminateDrawable(
                ResourcesCompat.getDrawable(activity.getResources(), R.drawable.circle_progress_bar,
                        null)
        );

        // The formatter writes into formatBuilder, which formatTime resets before each use.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        showBars();
        hideCenterButton();
        shown = true;
        setControlsEnabled(false);
    }

    private void showBars() {
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新 SeekBar，时间文本信息。
     *
     * @return int position
     */
    final int updateProgress() {
        // Returns 0 without touching the views when no player is attached or the user is dragging.
        // Example: position 30000 ms of 120000 ms sets progress 1000 * 30000 / 120000 = 250. The
        // duration > 0 check avoids dividing by zero before the length is known.
        if (playerControl == null || dragging) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = playerControl.getBufferPercentage();
            // The buffer percentage, from 0 to 100, is multiplied by 10 to fit the 0 to 1000
            // scale; 40 percent becomes 400.
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            // Clamps the current-time label so it never exceeds the total shown beside it.
            if (position < duration) {
                currentTimeView.setText(formatTime(position));
            } else {
                currentTimeView.setText(formatTime(duration));
            }
        }
        return position;
    }

    /**
     * 更新 Play/pause 共用按钮的图标。
     */
    final void updatePlayPauseButton() {
        // Both buttons show the pause icon while playing and the triangle otherwise, including
        // when no player is attached.
        if (rootView == null || playPauseButton == null) {
            return;
        }
        if (playerControl == null) {
            playPauseButton.setImageResource(R.drawable.vector_video_triangle);
            centerButton.setImageResource(R.drawable.vector_video_triangle);
            return;
        }
        if (playerControl.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.vector_video_pause);
            centerButton.setImageResource(R.drawable.vector_video_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.vector_video_triangle);
            centerButton.setImageResource(R.drawable.vector_video_triangle);
        }
    }

    /**
     * 点击播放按钮后，操作 MediaPlayer 播放和暂停，并显示控制栏。
     */
    final void doPauseResume() {
        // Requires playerControl to be set. rootView's clickable flag is the one
        // setControlsEnabled sets: when enabled, the bars auto-hide after 2 s; otherwise they stay
        // up.
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start2();
        }
        updatePlayPauseButton();
        if (rootView.isClickable()) {
            show();
        } else {
            showFor(0);
        }
    }

    /**
     * Shows the bars with a 2000 ms auto-hide and allows the center button.
     */
    public void show() {
        showControls(2000, true);
    }

    /**
     * A timeout of 0 keeps the bars up until hide is called.
     */
    public void showFor(int timeout) {
        showControls(timeout, true);
    }

    /**
     * Re-shows the bars only when they are hidden, but always refreshes the icon, starts the seek
     * refresh and resets the fade-out. A nonzero timeout replaces any pending fade-out, so the
     * latest call wins, and zero cancels it. When the bars are hidden and shouldShowCenterButton
     * is set, playerControl must be non-null.
     */
    public void showControls(int timeout, boolean shouldShowCenterButton) {
        if (!shown) {
            showBars();
            if (shouldShowCenterButton) {
                updateCenterButton(playerControl.isPlaying());
            }
            updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            shown = true;
        }
        updatePlayPauseButton();
        handler.sendEmptyMessage(CybezoMediaController.MediaPlayerHandler.MSG_UPDATE_SEEK_BAR);
        if (timeout != 0) {
            handler.removeMessages(CybezoMediaController.MediaPlayerHandler.MSG_FADE_OUT);
            Message msg = handler.obtainMessage(CybezoMediaController.MediaPlayerHandler.MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, (long) timeout);
        } else {
            handler.removeMessages(CybezoMediaController.MediaPlayerHandler.MSG_FADE_OUT);
        }
    }

    /**
     * The player is usually the video view itself, passed in through attachMediaController. The
     * view also receives this controller's status listener.
     */
    public void setMediaPlayer(CybezoMediaController.MediaPlayerControl player, EegeioVideoView videoView) {
        playerControl = player;
        videoView.setMediaStatusListener(mediaStatusListener);
    }

    /**
     * Shared by the center and play/pause buttons. doPauseResume may already call show, and the
     * extra show also restarts the 2 s fade-out when doPauseResume used showFor(0).
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show();
        }
    };

    public void showAutoHide(boolean shouldShowCenterButton) {
        showControls(2000, shouldShowCenterButton);
    }

    /**
     * While the spinner is visible, the center button is hidden so the two do not overlap.
     * Otherwise it shows pause when playing and the triangle when not.
     */
    public void updateCenterButton(boolean isPlaying) {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            centerButton.setVisibility(View.GONE);
        } else {
            if (isPlaying) {
                centerButton.setImageResource(R.drawable.vector_video_pause);
            } else {
                centerButton.setImageResource(R.drawable.vector_video_triangle);
            }
            centerButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return this.shown;
    }

    public void hideCenterButton() {
        centerButton.setVisibility(View.GONE);
    }

    /**
     * rootView's clickable flag doubles as the enabled state that doPauseResume reads.
     */
    public void setControlsEnabled(boolean enabled) {
        rootView.setClickable(enabled);
        if (centerButton != null) {
            centerButton.setEnabled(enabled);
        }

        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        clickable = enabled;
    }

    /**
     * Acts only when the spinner is GONE, and hides the center button before showing it.
     */
    public void showLoading() {
        if (loadingProgress.getVisibility() == View.GONE) {
            hideCenterButton();
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the bars are already hidden, and needs playerControl when they are shown.
     * While playing, the center button goes too; when paused, it stays so the user can resume.
     * Stopping the seek refresh ends the 500 ms loop.
     */
    public void hide() {
        if (shown) {
            if (playerControl.isPlaying()) {
                hideCenterButton();
            }
            try {
                handler.removeMessages(CybezoMediaController.MediaPlayerHandler.MSG_UPDATE_SEEK_BAR);
            } catch (IllegalArgumentException e) {
                Log.w("MediaController", "already removed");
            }
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            shown = false;
        }

    }

    public boolean isClickable() {
        return this.clickable;
    }

    /**
     * Operations the controller needs from a player, with positions and durations in milliseconds.
     * start2 is what the controller calls to play or resume.
     */
    public interface MediaPlayerControl {
        void seekTo(int msec);

        void start2();

        void pause();

        boolean isPlaying();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();
    }

    /**
     * The weak reference lets the controller be collected while messages are still queued;
     * messages arriving after that are dropped.
     */
    static class MediaPlayerHandler extends Handler {
        private static final int MSG_FADE_OUT = 1;
        private static final int MSG_UPDATE_SEEK_BAR = 2;
        private final WeakReference<CybezoMediaController> controllerRef;

        public MediaPlayerHandler(CybezoMediaController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            CybezoMediaController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FADE_OUT:
                    controller.hide();
                    break;
                case MSG_UPDATE_SEEK_BAR:
                    controller.updateProgress();
                    // Reschedules itself every 500 ms only while playing, visible and not
                    // dragging. Otherwise the loop stops until showControls or onStopTrackingTouch
                    // sends message 2 again.
                    if (!controller.dragging && controller.shown && controller.playerControl != null
                            && controller.playerControl.isPlaying()) {
                        Message msg1 = obtainMessage(MSG_UPDATE_SEEK_BAR);
                        sendMessageDelayed(msg1, 500L);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
