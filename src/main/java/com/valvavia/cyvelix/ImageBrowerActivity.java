// Replaces a missing part of the bundled help-desk SDK: a single-image viewer with zoom.
package com.valvavia.cyvelix;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvelix.utils.ImageLoaderManager;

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
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        ImageLoaderManager.getInstance().displayImageWithListener(getIntent().getStringExtra("url"), imageView,
                new ImageBrowerActivity$2(this, progressBar, attacher));
    }
}
