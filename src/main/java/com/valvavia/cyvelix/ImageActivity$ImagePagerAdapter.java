package com.valvavia.cyvelix;

import com.cyvelix.fragment.ImageDetailFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages through the image URLs, one detail fragment per URL. A null array gives zero pages.
 */
class ImageActivity$ImagePagerAdapter extends FragmentStatePagerAdapter {
    public String[] imageUrls;

    public ImageActivity$ImagePagerAdapter(ImageActivity activity, FragmentManager fm, String[] fileList) {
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
        // position is always below getCount, so it is a valid array index.
        return ImageDetailFragment.newInstance(imageUrls[position]);
    }

}
