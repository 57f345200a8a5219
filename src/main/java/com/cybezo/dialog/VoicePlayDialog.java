/*
 * Shows a recording overlay with a microphone icon that follows the current input volume and a
 * hint telling the user how to cancel. showProgress creates and shows the fragment. onCreateDialog
 * inflates the layout, binds the annotated views and enters the recording state, which starts a
 * daemon timer. Every 300 milliseconds the timer task posts volumeUpdater to the root view so the
 * icon changes on the UI thread. setCancelState switches between the recording look and the
 * release-to-cancel look, and the timer is cancelled when the fragment detaches.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.galranex.VolumeChange;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音时显示音量和取消提示的对话框
 */
public class VoicePlayDialog extends DialogFragment {
    View rootView;
    // 显示文字
    @ViewBind(viewId = R.id.record_dialog_txt)
    private TextView hintText;
    @ViewBind(viewId = R.id.voice_progress)
    ImageView volumeIcon;
    private Timer timer;
    /**
     * volumeEnabled, set by showProgress, gates the timer ticks; cancelling stops volumeUpdater
     * from overwriting the revoke icon.
     */
    boolean volumeEnabled, cancelling;

    Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            if (volumeIcon == null || cancelling)
                return;
            int vol = VolumeChange.getInstance().getVolume();
            // Volume maps to icon levels in steps of 20 starting at 10. For example, 45 falls in
            // 30 to 49 and shows level 2, and anything from 70 up shows level 4.
            if (vol < 10) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_0);
            } else if (vol >= 10 && vol < 30) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_1);
            } else if (vol >= 30 && vol < 50) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_2);
            } else if (vol >= 50 && vol < 70) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_3);
            } else if (vol >= 70 && vol < 90) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_4);
            } else if (vol >= 90) {
                volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_4);
            }
        }
    };
    private TimerTask timerTask = new TimerTask() {
        public void run() {// 定时执行程序
            if (volumeEnabled)
                rootView.post(volumeUpdater);
        }
    };

    public static VoicePlayDialog newInstance() {
        VoicePlayDialog fragment = new VoicePlayDialog();
        return fragment;
    }


    public static VoicePlayDialog showProgress(FragmentManager fm) {
        return showProgress(fm, true);
    }

    public static VoicePlayDialog showProgress(FragmentManager fm, boolean volumeEnabled) {
        VoicePlayDialog progress = VoicePlayDialog.newInstance();
        progress.volumeEnabled = volumeEnabled;
        if (fm != null) {
            progress.show(fm, "ProgressDialog");
        } else {
            // Without a fragment manager nothing is shown and null is returned, so callers must
            // check the result.
            progress = null;
        }
        return progress;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCancelState(boolean cancel) {
        // true means recording continues, with cancelling cleared and a white slide-up hint; false
        // means the finger is in the cancel zone, with the revoke icon and a red release hint.
        if (cancel) {
            cancelling = false;
            volumeIcon.setImageResource(R.drawable.vector_conversation_voice_microphone_0);
            hintText.setText(R.string.record_slide_up_cancel);
            hintText.setTextColor(Color.WHITE);
            // The null check keeps one timer per instance, so reaching this branch again does not
            // schedule the task twice.
            if (timer == null) {
                timer = new Timer(true);
                // 立即开始，每隔300毫秒执行一次
                timer.schedule(timerTask, 0, 300);
            }
        } else {
            cancelling = true;
            volumeIcon.setImageResource(R.drawable.vector_conversation_voice_revoke);
            hintText.setText(R.string.record_loosen_cancel);
            hintText.setTextColor(Color.parseColor("#ff5555"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        rootView = dialog.getLayoutInflater().inflate(R.layout.voice_player, null);
        ViewBinder.injectViews(this, rootView);
        dialog.setContentView(rootView);

        // This must follow injectViews, since setCancelState writes to the bound icon and hint
        // views.
        setCancelState(true);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelTimer();

    }
}
