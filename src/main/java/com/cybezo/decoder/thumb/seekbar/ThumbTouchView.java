/*
 * A horizontal strip of page thumbnails with a larger slider that marks the selected page and
 * turns drags into page numbers. setThumbImageCount stores the page count and requests a layout.
 * onLayout then picks evenly spread pages that fit the padded width, rebuilds the thumb views,
 * asks the RequestThumbPageLoad to fill them, and lays them out centred. Dragging updates the
 * selection, which reloads the slider image, moves it in proportion to the page, and reports
 * onSeekChanged; lifting the finger reports onSeekFinished. The thumb sizes are static, so every
 * instance shares the values from the last init.
 */
package com.cybezo.decoder.thumb.seekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.R;

import java.util.ArrayList;

public class ThumbTouchView extends ViewGroup {

    private static int thumbWidth = 50;
    private static int thumbHeight = 80;
    enum Direction {Left, Right, Up, Down, None}

    private float downX;
    private int touchSlop;
    /**
     * One view per computed page index, in order; the slider is added after them as the last
     * child.
     */
    protected ArrayList<ImageView> thumbViews = new ArrayList<ImageView>();
    /**
     * Width inside the padding; viewWidth is the full width and contentWidth spans from the first
     * thumb's left edge to the last one's right edge. All three stay 1080 until the first layout.
     */
    private int trackWidth = 1080;
    private int viewWidth = 1080;
    private int contentWidth = 1080;
    private int viewHeight = 60;
    private int thumbSpacing = 15;
    private int pageCount;
    private boolean pageCountChanged;
    private RequestThumbPageLoad pageLoader;
    private ImageView slider;
    private OnSeekChangeListener seekListener;
    /**
     * -1 until a page is selected; setSelection acts only on a change.
     */
    private int selection = -1;

    private ArrayList<Integer> pageIndexes = new ArrayList<Integer>();


    public ThumbTouchView(Context context) {
        super(context);
        init();
    }

    public ThumbTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reports Left or Right only after the finger moves more than touchSlop, which init sets to
     * twice the system slop.
     */
    private Direction getDirection(float mDownX, float currentX) {
        int gap = (int) Math.abs(currentX - downX);
        if (gap > touchSlop) {
            if (currentX > mDownX) {
                return Direction.Right;
            } else if (currentX < mDownX) {
                return Direction.Left;
            }
        }
        return Direction.None;
    }

    // Maps a touch x position on the thumb strip to a page index
    private void notifySeek(int x, boolean finished) {
        // Example: viewWidth 1080 and contentWidth 780 give a gap of 150 and an end of 930. With
        // 20 pages, x=540 gives (390*20)/780 = page 10; x≤150 gives page 0, and x≥930 gives page
        // 19.
        int gap = (viewWidth - contentWidth) / 2;
        int offsetAfterAddLeft = gap + contentWidth;
        int pageNum;
        if (seekListener != null) {
            if (x <= gap) {
                pageNum = 0;
            } else if (x >= offsetAfterAddLeft) {
                pageNum = pageCount - 1;
            } else {
                int lengh = offsetAfterAddLeft - gap;
                pageNum = (x - gap) * pageCount / lengh;
            }
            // A finished drag is only reported. A drag in progress first moves the selection,
            // which reloads and moves the slider.
            if (finished) {
                seekListener.onSeekFinished(pageNum, slider);
            } else {
                setSelection(pageNum);
                seekListener.onSeekChanged(pageNum, slider);
            }
        }
    }

    // Picks evenly spread page indexes for the thumbs that fit, always ending with the last page
    private void computePageIndexes(ArrayList<Integer> positionArray, int pageCount) {
        if (positionArray != null) {
            int visibleThumbCount = getVisibleThumbCount();
            positionArray.clear();
            // When every page fits, there is one thumb per page.
            if (pageCount <= visibleThumbCount) {
                for (int i = 0; i < pageCount; i++) {
                    positionArray.add(i);
                }
            } else {
                float last = 0;
                // Example: 10 pages and 4 thumbs give a step of 9/3=3.0, so the loop adds 0, 3 and
                // 6 and then page 9 is added.
                float v = (pageCount - 1.0f) / (visibleThumbCount - 1f);
                int pageIndex = 0;
                for (int i = 0; i < (visibleThumbCount - 1); i++) {
                    pageIndex = Math.round(last);
                    if (pageIndex < pageCount) {
                        positionArray.add(pageIndex);
                    }
                    last += v;
                }
                pageIndex = pageCount - 1;
                positionArray.add(pageIndex);
            }
        }
    }

    private void init() {
        // Sizes come from resources, and the slider is 1.25 times the thumb size so it stands out
        // over the strip.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
        Log.d("ThumbTouchView", " ======================>>>>>>>>>>> init mTouchSlop " + touchSlop);
        slider = new ImageView(getContext());
        thumbWidth = (int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_width);
        thumbHeight = (int) getContext().getResources().getDimension(R.dimen.decoder_slidle_thumb_height);
        viewHeight = (int) getContext().getResources().getDimension(R.dimen.decoder_thumb_view_height);
        thumbSpacing = (int) getContext().getResources().getDimension(R.dimen.decoder_preview_slider_margin);
        slider.setBackgroundColor(Color.WHITE);
        LayoutParams sliderParmas = new LayoutParams((int) (thumbWidth * 1.25f), (int) (thumbHeight * 1.25f));
        slider.setLayoutParams(sliderParmas);
    }

    private void layoutSlider() {
        // The slider's left edge moves from the content start to the content end minus its width.
        // Example: contentWidth 780 and thumbWidth 48 give a 60 px slider and an end of 720; with
        // 21 pages the step is 36, so selection 10 is 360 px in. Top centres it in viewHeight, the
        // resource value.
        float end = contentWidth - thumbWidth * 1.25f;
        float rate = end / (pageCount - 1.0f);
        float offset = selection * rate;
        int left = (int) (getSliderOffset() + offset);
        int top = (int) ((viewHeight - thumbHeight * 1.25f) / 2);
        Log.d("ThumbTouchView", "=============================>>>>>> left " + left + " top " + top);
        if (slider != null) {
            slider.layout(left, top, left + (int) (thumbWidth * 1.25f), top + (int) (thumbHeight * 1.25f));
            slider.bringToFront();
        }
        if (pageLoader != null) {
            pageLoader.showPreview(selection, slider);
        }
    }

    /**
     * Rounds down, and the spacing is counted after the last thumb too: a 1000 px track with 50 px
     * thumbs and 15 px spacing gives 1000/65 = 15.
     */
    private int getVisibleThumbCount() {
        int sliderWidth = thumbWidth;
        int trackWidth = this.trackWidth;
        int thumbItemWidth = sliderWidth + thumbSpacing;
        int visibleThumbCount = trackWidth / thumbItemWidth;
        return visibleThumbCount;
    }

    /**
     * Half of the width left after padding and content, which centres the thumbs.
     */
    protected int getSliderOffset() {
        int offset = (viewWidth - getPaddingLeft() - contentWidth - getPaddingRight()) / 2;
        return offset;
    }

    public int getPageSize() {
        return pageCount;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the resource sizes, which can differ in the new configuration.
        init();
        invalidate();
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Intercepts only a move that has not passed the slop; a down records the start x.
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getDirection(downX, currentX) == Direction.None) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Widths are updated on every pass, but the thumbs are rebuilt only when the bounds or the
        // page count change.
        viewWidth = r - l;
        trackWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        // Thumbs are rebuilt when the bounds change or setThumbImageCount sets a new page count.
        if (changed || pageCountChanged) {
            pageCountChanged = false;
            computePageIndexes(pageIndexes, pageCount);
            // Must run before getSliderOffset, because it recomputes contentWidth for the new
            // thumb count.
            setImageThumbSize(pageIndexes.size());
            int left = getSliderOffset();
            int top = getPaddingTop() + (getHeight() - thumbHeight) / 2;
            for (int i = 0; i < thumbViews.size(); i++) {
                ImageView thumb = thumbViews.get(i);
                if (thumb != null) {
                    thumb.setBackgroundColor(Color.WHITE);
                    int w = thumbWidth;
                    int h = thumbHeight;
                    thumb.layout(left, top, left + w, top + h);
                    // Steps by the thumb width plus spacing, matching the contentWidth formula.
                    left = left + w + thumbSpacing;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with an UNSPECIFIED spec of size 0; their bounds are set directly
        // in onLayout and layoutSlider.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                notifySeek((int) event.getX(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                notifySeek((int) event.getX(), false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Removes every child, including the slider, and re-adds the slider last so it draws over the
     * thumbs. contentWidth is the thumbs plus the gaps between them: 12 thumbs of 50 px with 15 px
     * spacing give 11*65+50=765. pageIndexes must already be computed for the loader call.
     */
    public void setImageThumbSize(int imagesCount) {
        thumbViews.clear();
        removeAllViews();
        for (int i = 0; i < imagesCount; i++) {
            ImageView thumbLayout = new ImageView(getContext());
            LayoutParams params = new LayoutParams(thumbWidth, thumbHeight);
            thumbLayout.setLayoutParams(params);
            thumbViews.add(thumbLayout);
            addView(thumbLayout);
        }
        contentWidth = (thumbViews.size() - 1) * (this.thumbWidth + this.thumbSpacing) + this.thumbWidth;
        addView(slider);
        invalidate();
        if (pageLoader != null) {
            pageLoader.loadThumbs(pageIndexes, thumbViews);
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setRequestThumbPageLoad(RequestThumbPageLoad pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * Loads the slider image and then lays the slider out, which also asks for showPreview.
     */
    public void setSelection(int currentSelection) {
        if (selection != currentSelection) {
            selection = currentSelection;
            Log.d("ThumbTouchView", " ======================>>>>>>>>>>> setSelection mCurrentSelection " + selection);
            if (pageLoader != null) {
                pageLoader.loadPreview(currentSelection, slider);
            }
            if (slider != null) {
                layoutSlider();
            }
        }
    }

    /**
     * The rebuild waits for the next onLayout, which sees pageCountChanged.
     */
    public void setThumbImageCount(int count) {
        pageCount = count;
        pageCountChanged = true;
        requestLayout();
    }
}
