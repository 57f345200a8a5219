package com.cyvelix.fragment;

import android.view.View;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * ViewPager滑动事件与适配器
 */
class EmojiFragment$MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    final EmojiFragment fragment;
    private List<View> pageViews;


    /**
     * Registers itself as both adapter and page listener, then highlights the first dot, because
     * the pager starts on page 0.
     */
    public EmojiFragment$MyPagerAdapter(EmojiFragment fragment, List<View> pageViews, ViewPager viewPager) {
        this.fragment = fragment;
        this.pageViews = pageViews;
        viewPager.setAdapter(this);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        fragment.resetPointImages();
        fragment.pointImage1.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
    }


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Page keys are the page views themselves, as returned by a(View, int).
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(pageViews.get(arg1));
    }

    /**
     * Adds the stored view for this position to the pager and returns that same view as the page
     * key.
     */
    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(pageViews.get(arg1));
        return pageViews.get(arg1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当前页变化时，更新页面指示点
    @Override
    public void onPageSelected(int position) {
        // Clears every dot first, so only the current page is highlighted. A position outside 0 to
        // 4 leaves no dot selected.
        fragment.resetPointImages();
        switch (position) {
            case 0:
                fragment.pointImage1.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
                break;
            case 1:
                fragment.pointImage2.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
                break;
            case 2:
                fragment.pointImage3.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
                break;
            case 3:
                fragment.pointImage4.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
                break;
            case 4:
                fragment.pointImage5.setImageResource(fragment.getDrawableId("kf5_emoji_page_selected"));
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
