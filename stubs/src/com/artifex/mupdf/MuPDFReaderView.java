// Stand-in for MuPDF's MuPDFReaderView (with its ReaderView base): pages one page of the adapter
// at a time, fitted to the view; a horizontal fling turns the page, a pinch zooms (1x to 5x) and a
// drag pans the zoomed page. Subclasses get MuPDF's hooks: moving on and off a page, page setup,
// settling, and document motion.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Unlike MuPDF's ReaderView, which lays the neighbouring pages out beside the current one and
 * animates slides and flings with a scroller, this stub shows a single page and changes pages at
 * once.
 */
public class MuPDFReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;
    private static final int MIN_FLING_VELOCITY = 1000;

    private Adapter adapter;
    private int current;
    private final SparseArray<View> childViews = new SparseArray<>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private float scale = MIN_SCALE;
    private float panX;
    private float panY;
    private View settledView;
    private boolean scaling;

    public MuPDFReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    protected void onMoveToChild(int i) {
    }

    protected void onMoveOffChild(int i) {
    }

    protected void onChildSetup(int i, View v) {
    }

    protected void onSettle(View v) {
    }

    protected void onUnsettle(View v) {
    }

    protected void onDocMotion() {
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        childViews.clear();
        settledView = null;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getDisplayedView();
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int i) {
        if (adapter != null && i >= 0 && i < adapter.getCount()) {
            onMoveOffChild(current);
            if (i != current) {
                current = i;
                scale = MIN_SCALE;
                panX = 0;
                panY = 0;
            }
            onMoveToChild(i);
            requestLayout();
        }
    }

    /**
     * Turns the page at once, where MuPDF slides the next page onto the screen.
     */
    public void moveToNext() {
        if (adapter != null && current + 1 < adapter.getCount()) {
            setDisplayedViewIndex(current + 1);
        }
    }

    public void moveToPrevious() {
        if (current > 0) {
            setDisplayedViewIndex(current - 1);
        }
    }

    public View getDisplayedView() {
        return childViews.get(current);
    }

    public View getView(int i) {
        return childViews.get(i);
    }

    /** Runs the page setup hook again for every page view there is. */
    public void resetupChildren() {
        for (int i = 0; i < childViews.size(); i++) {
            onChildSetup(childViews.keyAt(i), childViews.valueAt(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (current >= adapter.getCount()) {
            current = adapter.getCount() - 1;
        }
        // Only the displayed page is attached; the views of other pages are kept for reuse.
        for (int i = 0; i < childViews.size(); i++) {
            if (childViews.keyAt(i) != current && childViews.valueAt(i).getParent() == this) {
                removeViewInLayout(childViews.valueAt(i));
            }
        }
        View view = childViews.get(current);
        if (view == null) {
            View reusable = null;
            for (int i = 0; i < childViews.size(); i++) {
                if (childViews.valueAt(i).getParent() == null && Math.abs(childViews.keyAt(i) - current) > 1) {
                    reusable = childViews.valueAt(i);
                    childViews.removeAt(i);
                    break;
                }
            }
            view = adapter.getView(current, reusable, this);
            childViews.put(current, view);
            onChildSetup(current, view);
        }
        if (view.getParent() == null) {
            addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
        }
        int width = right - left;
        int height = bottom - top;
        PointF pageSize = view instanceof PageView ? ((PageView) view).getPageSize() : new PointF(width, height);
        float fit = Math.min(width / pageSize.x, height / pageSize.y);
        int pageWidth = (int) (pageSize.x * fit * scale);
        int pageHeight = (int) (pageSize.y * fit * scale);
        view.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        panX = clampPan(panX, pageWidth, width);
        panY = clampPan(panY, pageHeight, height);
        int x = (int) ((width - pageWidth) / 2f + panX);
        int y = (int) ((height - pageHeight) / 2f + panY);
        view.layout(x, y, x + pageWidth, y + pageHeight);
        if (view != settledView) {
            if (settledView != null) {
                onUnsettle(settledView);
            }
            settledView = view;
            onSettle(view);
        }
    }

    /** A page larger than the view pans up to its edges; a smaller one stays centred. */
    private static float clampPan(float pan, int pageExtent, int viewExtent) {
        float limit = Math.max(0, (pageExtent - viewExtent) / 2f);
        return Math.max(-limit, Math.min(limit, pan));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!scaling) {
            panX -= distanceX;
            panY -= distanceY;
            onDocMotion();
            requestLayout();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling never carries a zoomed page on with momentum, as MuPDF's scroller does; it only
        // turns an unzoomed page.
        if (scale <= MIN_SCALE && Math.abs(velocityX) > MIN_FLING_VELOCITY && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                moveToNext();
            } else {
                moveToPrevious();
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        if (newScale != scale) {
            // Keeps the point under the fingers in place while zooming.
            float factor = newScale / scale;
            float focusX = detector.getFocusX() - getWidth() / 2f;
            float focusY = detector.getFocusY() - getHeight() / 2f;
            panX = focusX - (focusX - panX) * factor;
            panY = focusY - (focusY - panY) * factor;
            scale = newScale;
            onDocMotion();
            requestLayout();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }
}
