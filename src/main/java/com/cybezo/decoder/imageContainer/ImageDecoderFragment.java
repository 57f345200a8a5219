/*
 * Page fragment that shows a local file either as a GIF in a GifImageView or as a still image in a
 * SubsamplingScaleImageView, choosing by the type FileTypeCheck reads from the file header.
 * onCreateView keeps the content FrameLayout, into which showGif and showImage add their views on
 * first use, so bindParams needs the view created first. The two views are toggled so only the one
 * just filled is visible, taps on either go to the touch listener, and onDestroy releases both.
 */
package com.cybezo.decoder.imageContainer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.gifimageview.GifImageView;
import com.cybezo.decoder.imgdecoder.ImageSource;
import com.cybezo.decoder.imgdecoder.SubsamplingScaleImageView;
import com.cybezo.decoder.utils.DocPreviewUtils;
import com.cybezo.decoder.utils.FileTypeCheck;

/**
 * 使用SubsamplingScaleImageView来处理图片
 */
public class ImageDecoderFragment extends Previewable {

    protected SubsamplingScaleImageView imageView;
    protected GifImageView gifView;
    protected FrameLayout contentLayout;

    public void setContentVisible(boolean visible) {
        if (contentLayout != null)
            contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true whenever the file is recognised as a GIF or image, even if showing it failed;
     * only other types return false. The content is made visible only when showing succeeds.
     */
    @Override
    public boolean bindParams(PreviewParams param) {
        super.bindParams(param);
        boolean ret = false;

        Log.d(getLogTag(), " =====================================>>>>>>>>>> show image");
        // Only the URI's path is used; scheme and host are dropped.
        String path = param.getUri().getPath();
        if (FileTypeCheck.isGif(FileTypeCheck.getExtensionByFileHeader(path))) {
            //如果处理异常那么还是显示之前的图片
            if (showGif(path))
                setContentVisible(true);
            ret = true;
        } else if (FileTypeCheck.isImageExtension(FileTypeCheck.getExtensionByFileHeader(path))) {
            if (showImage(path))
                setContentVisible(true);
            ret = true;
        }
        return ret;
    }

    protected boolean showGif(String path) {
        // Created once and reused; contentLayout must already exist, so this needs onCreateView to
        // have run.
        if (gifView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            gifView = new GifImageView(getActivity());
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchListener != null)
                        touchListener.onPageTapped(v);
                }
            });
            contentLayout.addView(gifView, layoutParams);
        }

        boolean ret = false;
        try {
            // Glide loads in the background, so a load that fails later still leaves ret true;
            // false comes only from an exception thrown here.
            gifView.setGif(path);
            gifView.setVisibility(View.VISIBLE);
            if (imageView != null)
                imageView.setVisibility(View.GONE);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    protected boolean showImage(String path) {
        // For example, after a GIF was shown the layout holds one child but imageView is null, so
        // a new image view is still created.
        if (contentLayout.getChildCount() == 0 || this.imageView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.imageView = new SubsamplingScaleImageView(getActivity());
            contentLayout.addView(this.imageView, layoutParams);
        } else { //如果不为空的话简单处理一下
            this.imageView.buildDrawingCache();
        }

        // Listeners are set again on every call, replacing the previous ones; the long click
        // returns false to report the press as not consumed.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchListener != null)
                    touchListener.onPageTapped(view);
            }
        });
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (touchListener != null) {
                    touchListener.onImageLongClick(v, getParamName(), params.getUri());
                }
                return false;
            }
        });

        boolean ret = false;
        try {
            Bitmap bitmap = DocPreviewUtils.decodeRgb565Bitmap(path);
            this.imageView.setOrientation(DocPreviewUtils.getExifRotation(path));
            // A null bitmap leaves ret false and keeps whichever view was visible.
            if (bitmap != null) {
                this.imageView.setImage(ImageSource.of(bitmap));
                this.imageView.setVisibility(View.VISIBLE);
                if (gifView != null)
                    gifView.setVisibility(View.GONE);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected String getLogTag() {
        return ImageDecoderFragment.class.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.layout_image_page, null);
        view.setBackgroundColor(0xFF000000);
        contentLayout = (FrameLayout) view.findViewById(R.id.imageContent);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are nulled after release so a later bind on the same instance builds fresh
        // views.
        if (imageView != null) {
            imageView.release();
            imageView.destroyDrawingCache();
            imageView = null;
        }

        if (gifView != null) {
            gifView.clearGif();
            gifView = null;
        }

        System.gc();
    }
}
