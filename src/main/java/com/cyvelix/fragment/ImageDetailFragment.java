// Replaces a missing part of the bundled help-desk SDK: one page of the image viewer.
package com.cyvelix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvelix.utils.ImageLoaderManager;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Loads the image of argument "url" into a zoomable view; ImageLoadingListenerImpl shows the
 * progress and failures.
 */
public class ImageDetailFragment extends BaseFragment {

    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        ImageView imageView = findView("kf5_image_detail_image");
        ProgressBar progressBar = findView("kf5_image_detail_loading");
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        ImageLoaderManager.getInstance().displayImageWithListener(getArguments().getString("url"), imageView,
                new ImageLoadingListenerImpl(this, progressBar, attacher));
    }

    @Override
    protected String getLayoutName() {
        return "kf5_fragment_image_detail";
    }
}
