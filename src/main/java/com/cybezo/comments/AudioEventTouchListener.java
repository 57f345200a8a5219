/*
 * Turns press-and-hold on a view into a voice recording. A press starts a Speex recording to a
 * timestamped .ogg file in the audio cache and shows a progress dialog. Dragging outside an area
 * around the hint view switches to a cancel state, and releasing stops the recording and hands the
 * file and its length in seconds to onRecordFinished. recordState carries the gesture through
 * these steps, and after most releases a timer blocks touches for 800 ms. A release with zero
 * measured volume counts as a failed recording and may show a dialog on granting record
 * permission.
 */
package com.cybezo.comments;

import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.VoicePlayDialog;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.galranex.SpeexManager;
import com.galranex.VolumeChange;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AudioEventTouchListener implements View.OnTouchListener {
    private VoicePlayDialog recordDialog;
    /**
     * Set false for the cooldown and back to true from the timer's thread; while false, every
     * touch is consumed with no effect.
     */
    boolean canRecord = true;
    /**
     * Built on the first touch and kept afterwards, so later layout changes of the hint view are
     * not picked up.
     */
    private Rect touchArea;
    /**
     * 0 idle, 1 recording inside the area, 3 dragged outside; only state 1 at release leads to the
     * callback.
     */
    private int recordState = 0;
    private int idleState = 2;
    private Timer timer = new Timer();
    protected long pressStartTime = 0;
    private String recordFilePath = null;
    private FragmentManager fragmentManager;
    private TextView hintView;
    BaseActivity activity;

    public AudioEventTouchListener(BaseActivity activity, FragmentManager fragmentManager, TextView hintView) {
        this.hintView = hintView;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * Fills the three steps of the tip layout with the app name once the dialog content exists,
     * then shows the dialog under a fixed tag.
     */
    private void showPermissionDialog() {
        BaseMessageBox box = MessageBoxFactory.createInfoBoxWithLayout(activity.getString(R.string.record_fail), activity.getString(R.string.please_open_record_right_by_ways), activity.getResources().getString(R.string.know), R.layout.tips_record_permission, false);
        box.setContentCreateListener(new BaseMessageBox.OnDialogContentCreateListener() {
            @Override
            public void onContentCreated(View contentView) {
                if (contentView != null) {
                    TextView text_record_permission_1 = (TextView) contentView.findViewById(R.id.text_record_permission_1);
                    TextView text_record_permission_2 = (TextView) contentView.findViewById(R.id.text_record_permission_2);
                    TextView text_record_permission_3 = (TextView) contentView.findViewById(R.id.text_record_permission_3);
                    String appName = activity.getString(R.string.app_name);
                    text_record_permission_1.setText(activity.getString(R.string.desc_record_way1, appName));
                    text_record_permission_2.setText(activity.getString(R.string.desc_record_way2, appName));
                    text_record_permission_3.setText(activity.getString(R.string.desc_record_way3, appName));
                }
            }
        });
        box.show(fragmentManager, "alertAudioPermission");
    }

    /**
     * Blocks new recordings for 200 * 4 = 800 ms on the shared timer.
     */
    private void startTouchCooldown() {
        canRecord = false;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                canRecord = true;
            }
        };
        timer.schedule(task, 200 * 4);
    }

    /**
     * Called only for a release inside the area after at least one whole second; duration is in
     * whole seconds, rounded down.
     */
    public abstract void onRecordFinished(String filePath, long duration);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean onTouch = true;
        if (canRecord) {
            if (touchArea == null) {
                touchArea = new Rect();
                hintView.getLocalVisibleRect(touchArea);
                // Extends the visible rect by 60dp above and below, so small vertical drags do not
                // cancel; left and right are not widened.
                int offact = SystemHelper.dpToPx(activity, 60f);
                touchArea.top -= offact;
                touchArea.bottom += offact;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false from ACTION_DOWN means this view gets no further events of
                    // the gesture, so nothing is recorded.
                    if (!SystemPermissionHelper.requestVoicePermission(activity)) {
                        onTouch = false;
                    } else {
                        recordState = 1;
                        hintView.setSelected(true);
                        hintView.setText(R.string.loosen_speek_finish);
                        // The file name is the current time in milliseconds, so each press writes
                        // a new file.
                        recordFilePath = CybezoFileCache.getAudioCacheDir() + "/" + Calendar.getInstance().getTimeInMillis() + ".ogg";
                        recordDialog = VoicePlayDialog.showProgress(fragmentManager);
                        pressStartTime = System.currentTimeMillis();
                        SpeexManager.getInstance().startRecording(recordFilePath);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hintView.setSelected(false);
                    hintView.setText(R.string.press_speek);
                    try{
                        // A failed dismissal is only printed, so the recording still gets stopped.
                        if (null != recordDialog) {
                            recordDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Zero volume is taken as no sound captured and is handled in the else branch,
                    // like no recording at all.
                    if (SpeexManager.getInstance().isRecording() && VolumeChange.getInstance().getVolume() != 0) {
                        // stop recording
                        SpeexManager.getInstance().stopRecording();
                        // callback to upper level
                        if (recordState == 1) {
                            // Integer division: 1500 ms gives 1 and is sent, while 900 ms gives 0,
                            // shows only the too-short toast, then falls through to the reset and
                            // cooldown.
                            long duration = (System.currentTimeMillis() - pressStartTime) / 1000;
                            if (duration < 1) {
                                MessageBoxFactory.showTypedToast(activity, activity.getString(R.string.button_press_too_short), ToastType.error);
                            } else {
                                onRecordFinished(recordFilePath, duration);
                                // This break leaves the switch before the reset and cooldown
                                // below, so after a sent recording pressStartTime and recordState
                                // keep their values and no cooldown starts.
                                break;
                            }
                        }
                    } else {
                        // not recording or no sound captured
                        recordState = 0;
                        // Stops any recording still running and any playback, then returns without
                        // a reset or cooldown.
                        if (SpeexManager.getInstance().isRecording()) {
                            SpeexManager.getInstance().stopRecording();
                        }
                        SpeexManager.getInstance().stopPlaying();
                        // The permission dialog appears only for zero volume and when the settings
                        // call returns true.
                        if (VolumeChange.getInstance().getVolume() == 0 && SettingProvider.updateAudioRecordPermission(activity)) {
                            showPermissionDialog();
                        }
                        return onTouch;
                    }

                    // Reached after a too-short release or a release in state 3: clears the state
                    // and starts the cooldown.
                    pressStartTime = 0;
                    recordState = 0;
                    startTouchCooldown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Leaving the area while recording switches to the cancel state, and coming
                    // back restores it; a release in state 3 stops the recording without calling
                    // onRecordFinished.
                    if (!touchArea.contains(x, y)) {
                        if (recordState == 1) {
                            recordState = 3;
                            if (null != recordDialog) {
                                recordDialog.setCancelState(false);
                                hintView.setSelected(true);
                                hintView.setText(R.string.record_loosen_cancel);
                            }
                        }
                    } else {
                        if (recordState == 3) {
                            recordState = 1;
                            if (null != recordDialog) {
                                recordDialog.setCancelState(true);
                                hintView.setSelected(true);
                                hintView.setText(R.string.loosen_speek_finish);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return onTouch;
    }
}
