// Stand-in for MuPDF's PageView: shows one page of the document. The page is the core's plain
// placeholder drawing, made at the size the page is fitted to and stretched when zoomed; search
// boxes are drawn over it in page coordinates.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PageView extends ViewGroup {
    protected final MuPDFCore core;
    protected int pageNumber = -1;
    protected PointF pageSize = new PointF(595, 842);
    private final ImageView entire;
    private Bitmap entireBitmap;
    private RectF[] searchBoxes;
    private final Paint searchPaint = new Paint();
    private Runnable onPageDrawn;

    public PageView(Context context, MuPDFCore core) {
        super(context);
        this.core = core;
        entire = new ImageView(context);
        entire.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(entire);
        setBackgroundColor(Color.WHITE);
        searchPaint.setColor(0x80F5A623);
    }

    void setPage(int page, PointF size, Runnable onPageDrawn) {
        if (page != pageNumber) {
            releaseBitmap();
        }
        pageNumber = page;
        pageSize = size;
        this.onPageDrawn = onPageDrawn;
        requestLayout();
    }

    PointF getPageSize() {
        return pageSize;
    }

    public void setSearchBoxes(RectF[] searchBoxes) {
        this.searchBoxes = searchBoxes;
        invalidate();
    }

    public void setLinkHighlighting(boolean highlight) {
        // The stand-in finds no links in the page, so there is nothing to highlight.
    }

    void releaseBitmap() {
        entire.setImageBitmap(null);
        if (entireBitmap != null) {
            entireBitmap.recycle();
            entireBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        entire.layout(0, 0, width, height);
        if (entireBitmap == null && pageNumber >= 0 && width > 0 && height > 0) {
            // Drawn once at the fitted size (at most 2048 px on the long side) and stretched when zoomed.
            float shrink = Math.min(1f, 2048f / Math.max(width, height));
            int bitmapWidth = Math.max(1, (int) (width * shrink));
            int bitmapHeight = Math.max(1, (int) (height * shrink));
            entireBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            core.drawSinglePage(pageNumber, entireBitmap, bitmapWidth, bitmapHeight);
            entire.setImageBitmap(entireBitmap);
            if (onPageDrawn != null) {
                onPageDrawn.run();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (searchBoxes != null && pageSize.x > 0) {
            float scale = getWidth() / pageSize.x;
            for (RectF box : searchBoxes) {
                canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, searchPaint);
            }
        }
    }
}
