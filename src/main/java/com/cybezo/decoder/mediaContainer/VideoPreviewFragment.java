/*
 * Shows a video item as a 16:9 thumbnail band with a play button. showViews, called when params
 * are bound, loads the image at params' alt Uri through ImageCacheManager at screen width and
 * matching height, cached in memory and on disk as RGB_565. While loading and on failure the band
 * shows a placeholder on a brown background. On success it shows the bitmap fitted on black. The
 * same load runs again after a rotation while the thumbnail is visible, using the new width.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.cybezo.imagecache.DisplayImageOptions;
import com.cybezo.imagecache.ImageCacheManager;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;

public class VideoPreviewFragment extends BaseMediaPreViewFragment {

    /**
     * 视频只取16:9的比例
     */
    private double aspectRatio = 16.0 / 9;
    /**
     * Screen width in pixels at the last load; the thumbnail spans the full width.
     */
    private int viewWidth;
    /**
     * Band height derived from viewWidth; the load listeners read it to size thumbView.
     */
    int viewHeight;

    @Override
    public void showViews(final boolean performAnim) {
        super.showViews(performAnim);
        DisplayImageOptions options = DisplayImageOptions.builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        viewWidth = UIHelper.getDisplayMetrics(getActivity()).widthPixels;
        // e.g. width 1080 gives 1080/1.777… = 607.5, truncated to 607.
        viewHeight = (int) (viewWidth / aspectRatio);
        // A null alt Uri is passed on as a null image URI rather than converted to a string.
        ImageCacheManager.getInstance().loadImage(getActivity(), params.getAltUri() == null ? null : params.getAltUri().toString(), viewWidth, viewHeight, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                lp.gravity = Gravity.CENTER;
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbView.setLayoutParams(lp);
                thumbView.setImageResource(R.drawable.vector_video);
                thumbView.setBackgroundResource(R.color.brown_preview_bg);
                thumbView.invalidate();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                lp.gravity = Gravity.CENTER;
                thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbView.setLayoutParams(lp);
                thumbView.setImageBitmap(loadedImage);
                thumbView.setBackgroundColor(Color.BLACK);
                thumbView.invalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                lp.gravity = Gravity.CENTER;
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbView.setLayoutParams(lp);
                thumbView.setImageResource(R.drawable.vector_video);
                thumbView.setBackgroundResource(R.color.brown_preview_bg);
                thumbView.invalidate();
            }
        });

    }

    @Override
    public boolean bindParams(PreviewParams params) {
        // Must be set before super.bindParams, because startMediaActivity sends it to
        // MediaActivity.
        mediaType = "video";
        return super.bindParams(params);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the width changes, e.g. from 1080 to 1920, giving height 1080, so the
        // thumbnail is loaded again at that size; a hidden thumbnail is skipped.
        if (thumbView.getVisibility() == View.VISIBLE) {
            DisplayImageOptions options = DisplayImageOptions.builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            viewWidth = UIHelper.getDisplayMetrics(getActivity()).widthPixels;
            viewHeight = (int) (viewWidth / aspectRatio);
            ImageCacheManager.getInstance().loadImage(getActivity(), params.getAltUri() == null ? null : params.getAltUri().toString(), viewWidth, viewHeight, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    lp.gravity = Gravity.CENTER;
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    thumbView.setLayoutParams(lp);
                    thumbView.setImageResource(R.drawable.vector_video);
                    thumbView.setBackgroundResource(R.color.brown_preview_bg);
                    thumbView.invalidate();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    lp.gravity = Gravity.CENTER;
                    thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    thumbView.setLayoutParams(lp);
                    thumbView.setImageBitmap(loadedImage);
                    thumbView.setBackgroundColor(Color.BLACK);
                    thumbView.invalidate();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    lp.gravity = Gravity.CENTER;
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    thumbView.setLayoutParams(lp);
                    thumbView.setImageResource(R.drawable.vector_video);
                    thumbView.setBackgroundResource(R.color.brown_preview_bg);
                    thumbView.invalidate();
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; the fragment attaches the returned view itself.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_media_preview_fragment, null);


        view.setBackgroundColor(Color.BLACK);

        // Background taps go to touchListener, if one is set.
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
        // Opens the full player with this item's params and "video" as the type.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMediaActivity();
            }
        });


        return view;
    }

}
