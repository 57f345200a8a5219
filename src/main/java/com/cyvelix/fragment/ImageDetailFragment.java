// Replaces a missing part of the bundled help-desk SDK: one page of the image viewer.
package com.cyvelix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvelix.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Loads the image of argument "url" into a zoomable view; ImageLoadingListenerImpl shows the
 * progress and failures.
 */
public class ImageDetailFragment extends BaseFragment {

    /**
     * Stores the URL in the fragment's arguments, the bundle Android keeps when it re-creates the
     * fragment; initView reads it back under the same "url" key, so both places must use one key.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // Both ids must exist in the layout that getLayoutName names; the progress bar starts the
        // load hidden or shown as that layout sets it.
        ImageView imageView = findView("kf5_image_detail_image");
        ProgressBar progressBar = findView("kf5_image_detail_loading");
        // The attacher wraps the view before any image arrives, so the listener can refresh its
        // zoom once the bitmap is set.
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // getArguments() is non-null only for fragments built through newInstance; a fragment
        // created another way fails here.
        ImageLoaderManager.getInstance().displayImageWithListener(getArguments().getString("url"), imageView,
                new ImageLoadingListenerImpl(this, progressBar, attacher));
    }

    @Override
    protected String getLayoutName() {
        return "kf5_fragment_image_detail";
    }

    /**
     * Static, so it holds no hidden link to the fragment; the fragment is passed in only for the
     * failure toast's context.
     */
    static class ImageLoadingListenerImpl implements ImageLoadingListener {
            final ImageDetailFragment fragment;
            private final ProgressBar progressBar;
            private final PhotoViewAttacher attacher;

            ImageLoadingListenerImpl(ImageDetailFragment fragment, ProgressBar progressBar, PhotoViewAttacher attacher) {
            this.fragment = fragment;
            this.progressBar = progressBar;
            this.attacher = attacher;
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                    // Each callback checks for null before touching the progress bar or the
                    // attacher.
                    if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            }

            // update() is called only on success, after the bitmap has loaded.
            if (attacher != null) {
            attacher.update();
            }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            String message = null;
            // Each listed failure type gets its own short message; a type the switch does not list
            // leaves message null.
            switch (failReason.getType()) {
            case IO_ERROR:
            message = "下载错误";
            break;
            case DECODING_ERROR:
            message = "图片无法显示";
            break;
            case NETWORK_DENIED:
            message = "网络有问题，无法下载";
            break;
            case OUT_OF_MEMORY:
            message = "图片太大无法显示";
            break;
            case UNKNOWN:
            message = "未知的错误";
            break;
            }

            if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            }
            // The fragment may no longer be attached when a load fails, so getActivity() can
            // return null; any exception from building the toast is caught and dropped.
            try {
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
            }
            }
}
