/*
 * Shows an audio item as a fixed placeholder cover with a play button, inside the preview pager
 * that Previewable belongs to. The base class's bindParams calls showViews, which sizes the cover
 * to a 16:9 band across the screen width. Tapping the play button opens MediaActivity with
 * mediaType set to "audio". The band is sized again after a rotation while the cover is visible.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.utils.UIHelper;

public class AudioPreviewFragment extends BaseMediaPreViewFragment {


    /**
     * Width-to-height ratio of the cover band; the cover is full width, so only its height comes
     * from this.
     */
    private double aspectRatio = 16.0 / 9;

    @Override
    public void showViews(boolean performAnim) {
        super.showViews(performAnim);
        // Height is screen width divided by 16/9 and truncated, e.g. width 1080 gives 607.5, so
        // 607 px.
        int viewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        lp.gravity = Gravity.CENTER;
        thumbView.setLayoutParams(lp);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumbView.setImageResource(R.drawable.vector_audio);
        thumbView.setBackgroundResource(R.color.brown_preview_bg);
    }


    @Override
    public boolean bindParams(PreviewParams params) {
        // Must be set before super.bindParams, which calls showViews, so that startMediaActivity
        // later sends "audio".
        mediaType = "audio";
        return super.bindParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the screen width, so the band height is recomputed; a hidden cover is
        // left alone.
        if (thumbView.getVisibility() == View.VISIBLE) {
            int viewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            lp.gravity = Gravity.CENTER;
            thumbView.setLayoutParams(lp);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbView.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so any layout_ attributes on the layout's root are ignored;
        // the fragment attaches the returned view itself.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_media_preview_fragment, null);


        view.setBackgroundColor(Color.BLACK);

        // Taps on the page background go to touchListener, if one is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchListener != null) {
                    touchListener.onPageTapped(v);
                }
            }
        });
        thumbView = (ImageView) view.findViewById(R.id.iv_thumb_img);
        playButton = (ImageView) view.findViewById(R.id.iv_start_play);
        playButton.setBackgroundResource(R.drawable.video_circle);
        playButton.setImageResource(R.drawable.vector_video_triangle);
        // Opens the full player for this item.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMediaActivity();
            }
        });


        return view;
    }
}
