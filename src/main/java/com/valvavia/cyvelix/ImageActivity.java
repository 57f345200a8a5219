// Replaces a missing part of the bundled help-desk SDK: the image attachment viewer.
package com.valvavia.cyvelix;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages through the image URLs of extra "image_urls", starting at "image_index".
 */
public class ImageActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_image";
    }

    @Override
    protected void initViews() {
        viewPager = findViewByName("kf5_image_viewpager");
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        String[] imageUrls = urls == null ? null : urls.toArray(new String[0]);
        viewPager.setAdapter(new ImageActivity$ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls));
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
