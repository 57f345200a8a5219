// Replaces a missing part of the bundled help-desk SDK: a single-image viewer with zoom.
package com.valvavia.cyvelix;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvelix.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the image of extra "url" (zoomable), with a progress bar while it loads.
 */
public class ImageBrowerActivity extends BaseActivity {

    @Override
    protected String getLayoutName() {
        return "kf5_activity_image_brower";
    }

    @Override
    protected void initViews() {
        ImageView imageView = findViewByName("kf5_image_brower_image");
        ProgressBar progressBar = findViewByName("kf5_image_brower_loading");
        // The attacher adds zoom and pan to the image view. It is created before loading starts,
        // so the listener can refresh it when the bitmap arrives.
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // Loads asynchronously; progress, success and failure arrive through the listener below.
        ImageLoaderManager.getInstance().displayImageWithListener(getIntent().getStringExtra("url"), imageView,
                new ImageLoadingListenerImpl(this, progressBar, attacher));
    }

    /**
     * A static nested class that holds its references explicitly instead of through an implicit
     * outer instance.
     */
    static class ImageLoadingListenerImpl implements ImageLoadingListener {

        ImageLoadingListenerImpl(ImageBrowerActivity activity, ProgressBar progressBar,PhotoViewAttacher photoViewAttacher) {
            this.progressBar=progressBar;
            this.photoViewAttacher=photoViewAttacher;
            this.activity = activity;
        }

        /**
         * Used only as the source of the context for the error toast.
         */
        final ImageBrowerActivity activity;
        private final ProgressBar progressBar;
        private final PhotoViewAttacher photoViewAttacher;

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            if(photoViewAttacher!=null){
                // update() makes the attacher recompute its scaling for the newly set bitmap
                // instead of the drawable that was there before.
                photoViewAttacher.update();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Maps each failure type to a fixed toast message; a type without a case leaves the
            // message null.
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
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            try{
                // activity.activity is the context field of BaseActivity. Any exception from
                // showing the toast is caught and dropped, so the failure callback does not throw.
                Toast.makeText(activity.activity, message, Toast.LENGTH_SHORT).show();
            }catch(Exception e){
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    }
}
