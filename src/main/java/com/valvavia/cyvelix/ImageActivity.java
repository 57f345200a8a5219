// Replaces a missing part of the bundled help-desk SDK: the image attachment viewer.
package com.valvavia.cyvelix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import com.cyvelix.fragment.ImageDetailFragment;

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
        // A missing extra gives null, which becomes a null array; the adapter treats that as zero
        // pages.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        String[] imageUrls = urls == null ? null : urls.toArray(new String[0]);
        // Uses the support fragment manager because the pages are support-library fragments.
        viewPager.setAdapter(new ImagePagerAdapter(this, getSupportFragmentManager(), imageUrls));
        // The starting page defaults to 0 when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }

    static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * May be null; getCount then returns 0, so the pager never asks for a page.
         */
        public String[] imageUrls;

        public ImagePagerAdapter(ImageActivity activity, FragmentManager fm, String[] fileList) {
            super(fm);
            this.activity = activity;
            this.imageUrls = fileList;
        }

        final ImageActivity activity;

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment each time the pager asks for a position, each holding a single
            // URL.
            return ImageDetailFragment.newInstance(imageUrls[position]);
        }

    }
}
