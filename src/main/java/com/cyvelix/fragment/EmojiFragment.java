/*
 * Builds an emoji panel of five swipeable grid pages with a row of five page indicator dots, and
 * forwards taps to the hosting activity. initView inflates the five grids, takes the emoji array
 * from the arguments or from People.DATA, splits it into pages of twenty followed by a delete
 * entry, and collects the page views. initData then hands those views to EmojiPagerAdapter, which
 * attaches itself to the ViewPager and keeps the dots in sync with the current page. Each grid tap
 * goes through EmojiItemClickListener to callBack, which onAttach sets, so taps have no effect
 * unless the host is a ZaldaRixActivity.
 */
package com.cyvelix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.valvavia.cyvelix.ZaldaRixActivity;
import com.zaldarix.emoji.BaseEmojiAdapter;
import com.zaldarix.emojicon.emoji.Emojicon;
import com.zaldarix.emojicon.emoji.People;
import com.cyvelix.api.EmojiFragmentClickCallBack;
import com.cyvelix.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.AdapterView;

/**
 * KF5 表情 Fragment
 */
public class EmojiFragment extends BaseFragment {

    /**
     * Holds the emoji set that all five pages are cut from, either the argument array or
     * People.DATA.
     */
    private Emojicon[] emojis;

    private ViewPager viewPager;
    /**
     * Page views in pager order: index i is pager position i and pairs with pointImage(i+1) in
     * onPageSelected.
     */
    private List<View> pageViews = new ArrayList<>();

    private NoScrollGridView gridView1;
    private NoScrollGridView gridView2;
    private NoScrollGridView gridView3;
    private NoScrollGridView gridView4;
    private NoScrollGridView gridView5;
    /**
     * Package-private so the static nested click listener can read it directly on every tap.
     */
    EmojiFragmentClickCallBack callBack;


    ImageView pointImage1, pointImage2, pointImage3, pointImage4, pointImage5;

    public EmojiFragment() {

    }

    /**
     * 创建一个emojiconFragment
     *
     * @param userSystemDefault 是否使用系统默认表情
     * @return a EmojiconsFragment
     */
    public static EmojiFragment newInstance(boolean userSystemDefault) {
        // Stores People.DATA and the flag in the arguments bundle, which initView reads back through
        // f().
        EmojiFragment emojiconsFragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("emojicons", People.DATA);
        args.putBoolean("useSystemDefaults", userSystemDefault);
        emojiconsFragment.setArguments(args);
        return emojiconsFragment;
    }

    @Override
    protected void initView(View rootView) {

        viewPager = findView("kf5_viewPager");

        // Each page inflates its own copy of kf5_emoji_grid, and the grid is looked up inside that
        // page view rather than the fragment root, because all five copies use the same id name.
        View pageView1 = inflateLayout("kf5_emoji_grid");
        gridView1 = findViewByResName(pageView1, "kf5_gridview");

        View pageView2 = inflateLayout("kf5_emoji_grid");
        gridView2 = findViewByResName(pageView2, "kf5_gridview");

        View pageView3 = inflateLayout("kf5_emoji_grid");
        gridView3 = findViewByResName(pageView3, "kf5_gridview");

        View pageView4 = inflateLayout("kf5_emoji_grid");
        gridView4 = findViewByResName(pageView4, "kf5_gridview");

        View pageView5 = inflateLayout("kf5_emoji_grid");
        gridView5 = findViewByResName(pageView5, "kf5_gridview");

        pointImage1 = findView("kf5_pointImage1");
        pointImage2 = findView("kf5_pointImage2");
        pointImage3 = findView("kf5_pointImage3");
        pointImage4 = findView("kf5_pointImage4");
        pointImage5 = findView("kf5_pointImage5");

        // Without arguments the full People.DATA set is used. With arguments the Parcelable array is
        // copied element by element, because a Parcelable[] cannot be cast to Emojicon[] directly.
        Bundle bd = getArguments();
        if (bd == null) {
            emojis = People.DATA;
        } else {
            Parcelable[] ps = bd.getParcelableArray("emojicons");
            emojis = new Emojicon[ps.length];
            for (int i = 0; i < ps.length; ++i) {
                emojis[i] = (Emojicon) ps[i];
            }
        }


        //表情集合
        List<Emojicon> emojicons = Arrays.asList(emojis);
        //删除按钮，添加在每一页表情的末尾
        Emojicon deleteEmoji = new Emojicon(getDrawableId("kf5_emoji_delete"), '0', "delete");
        //第一页表情的集合
        List<Emojicon> emojis1 = new ArrayList<>();
        // Pages are fixed slices 0-19, 20-39, 40-59, 60-79, then 80 to the end. With 100 emojis
        // every page shows 21 cells, counting the delete entry. subList throws
        // IndexOutOfBoundsException if the set has fewer than 80 entries.
        emojis1.addAll(emojicons.subList(0, 20));
        // The one deleteEmoji instance is shared by all five lists, and the click listener treats
        // an item whose getEmoji() equals "delete" as backspace.
        emojis1.add(deleteEmoji);

        //初始化第一页表情并将表情点击事件添加至表情上
        BaseEmojiAdapter adapter = new BaseEmojiAdapter(getActivity(), emojis1);
        gridView1.setAdapter(adapter);
        // Each grid gets its own listener instance, all bound to this fragment and all behaving
        // the same.
        gridView1.setOnItemClickListener(new EmojiItemClickListener(this));

        List<Emojicon> emojis2 = new ArrayList<>();
        emojis2.addAll(emojicons.subList(20, 40));
        emojis2.add(deleteEmoji);
        gridView2.setAdapter(new BaseEmojiAdapter(getActivity(), emojis2));
        gridView2.setOnItemClickListener(new EmojiItemClickListener(this));

        List<Emojicon> emojis3 = new ArrayList<>();
        emojis3.addAll(emojicons.subList(40, 60));
        emojis3.add(deleteEmoji);
        gridView3.setAdapter(new BaseEmojiAdapter(getActivity(), emojis3));
        gridView3.setOnItemClickListener(new EmojiItemClickListener(this));

        List<Emojicon> emojis4 = new ArrayList<>();
        emojis4.addAll(emojicons.subList(60, 80));
        emojis4.add(deleteEmoji);
        gridView4.setAdapter(new BaseEmojiAdapter(getActivity(), emojis4));
        gridView4.setOnItemClickListener(new EmojiItemClickListener(this));

        List<Emojicon> emojis5 = new ArrayList<>();
        emojis5.addAll(emojicons.subList(80, emojicons.size()));
        emojis5.add(deleteEmoji);
        gridView5.setAdapter(new BaseEmojiAdapter(getActivity(), emojis5));
        gridView5.setOnItemClickListener(new EmojiItemClickListener(this));

        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);
        pageViews.add(pageView4);
        pageViews.add(pageView5);

    }

    /**
     * Sets all five dots to the unselected drawable, and callers then mark exactly one dot as
     * selected.
     */
    final void resetPointImages() {
        pointImage1.setImageResource(getDrawableId("kf5_emoji_page_unselected"));
        pointImage2.setImageResource(getDrawableId("kf5_emoji_page_unselected"));
        pointImage3.setImageResource(getDrawableId("kf5_emoji_page_unselected"));
        pointImage4.setImageResource(getDrawableId("kf5_emoji_page_unselected"));
        pointImage5.setImageResource(getDrawableId("kf5_emoji_page_unselected"));
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initView within onCreateView, so pageViews and the dots are already filled.
        // The adapter installs itself on viewPager in its constructor, so the new object does not
        // need to be kept.
        new EmojiPagerAdapter(this, pageViews, viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // callBack is set only for a ZaldaRixActivity. Otherwise it stays null and emoji clicks are
        // ignored.
        if (activity instanceof ZaldaRixActivity) {
            callBack = (EmojiFragmentClickCallBack) activity;
        }
    }

    @Override
    protected String getLayoutName() {
        return "kf5_fragment_emoji_layout";
    }

    /**
     * 表情点击事件
     */
    static class EmojiItemClickListener implements AdapterView.OnItemClickListener {
        final EmojiFragment fragment;

        EmojiItemClickListener(EmojiFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception from the cast or from the callback is caught and only printed, so a
            // bad item does not end the click handling with a crash.
            try {
                Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
                if (fragment.callBack != null) {
                    //如果点击的是删除按钮
                    if (TextUtils.equals("delete", emojicon.getEmoji())) {
                        fragment.callBack.onEmojiconBackspaceClicked(view);
                    } else {
                        fragment.callBack.onEmojiconClicked(emojicon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ViewPager滑动事件与适配器
     */
    static class EmojiPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        final EmojiFragment fragment;
        private List<View> pageViews;

        public EmojiPagerAdapter(EmojiFragment fragment, List<View> pageViews, ViewPager viewPager) {
            this.fragment = fragment;
            this.pageViews = pageViews;
            // The order matters here. The page-change listener is set after setCurrentItem(0), so
            // onPageSelected does not fire for the first page, and the first dot is marked by hand
            // below.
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
            // Page keys are the page views themselves, as instantiateItem returns them, so a
            // reference comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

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
            fragment.resetPointImages();
            // Positions map 0 to pointImage1 through 4 to pointImage5. Any other position leaves
            // every dot unselected after the reset above.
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
}
