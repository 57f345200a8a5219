/*
 * Plays one audio or video item in an EegeioVideoView with a CybezoMediaController overlay.
 * onCreate reads the item and type, onCreateView builds the stacked views, and onActivityCreated
 * hands the source to the view. Playback position and duration are stored in the activity's
 * private preferences under keys suffixed with the item's alt name. onPause saves them and
 * showMedia restores them. autoPlay is true only for a fresh creation and is cleared on the first
 * pause, so only the first onResume starts playback.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.mediaContainer.media.EegeioVideoView;
import com.cybezo.decoder.mediaContainer.media.CybezoMediaController;
import com.cybezo.decoder.utils.UIHelper;

public class MediaFragment extends Fragment {

    private PreviewParams previewParams;

    private String mediaId;
    EegeioVideoView videoView;
    CybezoMediaController mediaController;
    private String mediaType;
    private FrameLayout container;
    private ImageView audioCover;
    /**
     * Audio cover band is full width with height width/(16/9); e.g. width 720 gives 405 px.
     */
    private double aspectRatio = 16.0 / 9;

    public static String getFragmentTag() {
        return MediaFragment.class.getSimpleName();
    }

    /**
     * Becomes true in onCreate only when there is no saved state, and false on every pause.
     */
    private boolean autoPlay = false;


    private void showMedia() {
        Log.d(getFragmentTag(), " =====================================>>>>>>>>>> show media");
        SharedPreferences prefer = getActivity().getPreferences(Context.MODE_PRIVATE);
        // A stored 0 (the default when no key exists) counts as no saved position, so the seek is
        // skipped.
        int position = prefer.getInt("currPosition" + mediaId, 0);
        if (position != 0) {
            videoView.setSeekWhenDestroy(position);
        }
        int duration = prefer.getInt("duration" + mediaId, 0);
        videoView.setDuration(duration);
        videoView.setAutoPlay(autoPlay);// 制造在onResume中执行
        // A remote (http or https) stream or a local file; any other scheme leaves the view empty.
        if (previewParams.isRemote())
            videoView.setVideoUri(previewParams.getUri(), mediaType);
        if (previewParams.getUri().getScheme().equals("file"))
            videoView.setVideoPath(previewParams.getUri().getEncodedPath(), mediaType);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMedia();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // audioCover only exists for audio, so this check keeps video from using a null cover.
        if (mediaType.equals("audio")) {
            int viewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            lp.gravity = Gravity.CENTER;
            audioCover.setLayoutParams(lp);
            audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioCover.invalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments win; saved state is used only when no arguments were set.
        if(bundle!=null){
            previewParams = bundle.getParcelable("preview_params");
            mediaType = bundle.getString("media_type");
        }else{
            previewParams = savedInstanceState.getParcelable("preview_params");
            mediaType = savedInstanceState.getString("media_type");
        }

        // A recreation leaves autoPlay false, so a rotated or restored player does not start by
        // itself.
        if (savedInstanceState == null)
            autoPlay = true;
        // The alt name is the key suffix for the stored position and duration, so items with the
        // same alt name share them.
        mediaId = previewParams.getAltName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        videoView = new EegeioVideoView(getActivity());
        this.container = new FrameLayout(getActivity());

        this.container.setBackgroundColor(Color.BLACK);

        View controller = LayoutInflater.from(getActivity()).inflate(R.layout.controlbar_layout, null);
        mediaController = new CybezoMediaController(getActivity(), controller, previewParams.getName());
        videoView.setMediaController(mediaController);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // FrameLayout draws later children on top: the video first, the audio cover over it, then
        // the controller over both.
        this.container.addView(videoView, lp);

        if (mediaType.equals("audio")) {
            int viewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            audioCover = new ImageView(getActivity());
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            lp.gravity = Gravity.CENTER;
            audioCover.setLayoutParams(lp);
            audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioCover.setImageResource(R.drawable.vector_audio);
            audioCover.setBackgroundResource(R.color.brown_preview_bg);
            this.container.addView(audioCover, lp);
        }

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.addView(controller, lp);

        // Tapping the controller area hides the controller.
        controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    mediaController.hide();
                }
            }
        });

        return this.container;
    }

    @Override
    public void onDestroy() {
        // Releases the player before the fragment is torn down.
        videoView.release();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared before pausing so that a later onResume calls pause rather than start2.
        autoPlay = false;
        videoView.setAutoPlay(autoPlay);
        videoView.pause();
        if (videoView != null) {
            // Position and duration are saved on each pause for showMedia to restore on the next
            // open of the same item.
            SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("currPosition" + mediaId, videoView.getCurrentPosition());
            editor.commit();
            editor.putInt("duration" + mediaId, videoView.getDuration());
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Only the first resume after a fresh creation starts playback; later resumes keep the
            // player paused.
            if (autoPlay) {
                videoView.start2();
            } else {
                videoView.pause();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can rebuild the item and type when arguments are absent.
        outState.putParcelable("preview_params", previewParams);
        outState.putString("media_type", mediaType);
    }


}
