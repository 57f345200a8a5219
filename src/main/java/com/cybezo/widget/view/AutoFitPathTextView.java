/*
 * A single-line TextView that shows a path of segments joined by a separator. When the whole path
 * is too wide, it keeps the leading segments that fit, then an ellipsis separator, then the last
 * segment. setPath builds the segments. onMeasure records the measured width, and onLayout calls
 * updateText, which writes the text once and clears the segments. setPath also updates right away
 * when a width is already known. setTypefaceAndSeparator must run before setPath for its separator
 * to reach the segments.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;

public class AutoFitPathTextView extends AppCompatTextView {

    private Context context;
    private float originalTextSize;
    private String[] segments;
    private float availableWidth;
    private String separator = " > ";
    private String ellipsisSeparator = "... > ";

    public AutoFitPathTextView(Context context) {
        super(context);
        availableWidth = 0;
        init();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        availableWidth = 0;
        init();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        availableWidth = 0;
        init();
    }

    /**
     * Returns the index of the first width whose running total reaches maxLength, which is how
     * many leading segments fit. For example, widths 30, 40, 50 with max 60 give totals 30 and 70,
     * so the result is 1. When no total reaches maxLength, the result is 0.
     */
    private int findFitCount(ArrayList<Float> widths, float maxLength) {
        int i = 0;
        float temp = 0;
        for (int length = widths.size(); i < length; i++) {
            temp += widths.get(i);
            if (temp >= maxLength) {
                return i;
            }
        }

        return 0;
    }

    private void init() {
        this.context = this.getContext();
        this.originalTextSize = this.getTextSize();
        this.setSingleLine();
    }

    private void updateText() {
        if (segments != null) {
            int partCount = segments.length;
            ArrayList<String> output = new ArrayList<>();
            ArrayList<Float> lengths = new ArrayList<>();
            for (int i = 0; i < partCount; i++) {
                float length = measureTextWidth(segments[i]);
                lengths.add(length);
            }

            if (fitsWithin(lengths, availableWidth)) {
                for (int i = 0; i < partCount; i++) {
                    output.add(segments[i]);
                }
            } else {
                //ellipsis
                float ellipsisSeparatorLength = measureTextWidth(ellipsisSeparator);
                // The last segment's width and the ellipsis separator's width are reserved, so
                // only the leading segments compete for what is left. For example, with a width of
                // 200, a last segment of 50 and an ellipsis of 30, the budget is 120; widths 60,
                // 50, 40 give totals 60, 110, 150, so 2 segments are kept.
                float ellipsisParentLength = lengths.get(segments.length - 1);
                lengths.remove(partCount - 1);
                int fieldCount = findFitCount(lengths, availableWidth - (ellipsisParentLength + ellipsisSeparatorLength));
                for (int i = 0; i < fieldCount; i++) {
                    output.add(segments[i]);
                }
                output.add(ellipsisSeparator);
                output.add(segments[partCount - 1]);
            }
            setTextInsert(output);
            // Cleared so later layout passes leave the text alone until setPath supplies a new
            // path.
            segments = null;
        }
    }

    private boolean fitsWithin(ArrayList<Float> widths, float maxWidth) {
        // The total is an int, so each compound addition truncates the fractional width. A total
        // that reaches maxWidth exactly counts as not fitting.
        int occupiedWidth = 0;
        for (Float width : widths) {
            occupiedWidth += width;
            if (occupiedWidth >= maxWidth) {
                return false;
            }
        }
        return true;
    }

    private void setTextInsert(ArrayList<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String string : list) {
            builder.append(string);
        }
        Log.d("AutoFitPathTextView", " ===========>>>>>> text " + builder.toString());
        setText(builder.toString());
    }

    public float measureTextWidth(String content) {
        TextPaint textPaint = this.getPaint();
        return textPaint.measureText(content);
    }

    public void setTypefaceAndSeparator(String typefacePath, String separator) {
        Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), typefacePath);
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        this.separator = separator;
        // Segments already built by setPath keep the separator that was current when they were
        // built.
        this.ellipsisSeparator = "..." + separator;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width includes padding, and updateText fits the path against this full
        // width.
        availableWidth = getMeasuredWidth();
    }

    public synchronized void setPath(ArrayList<String> folderPath) {
        if (folderPath != null) {
            int segmentCount = folderPath.size();
            segments = new String[segmentCount];
            // Every segment except the last carries the trailing separator; its width counts
            // toward the fit. An empty list leaves no segments.
            for (int i = 0; i < segmentCount - 1; i++) {
                segments[i] = folderPath.get(i) + separator;
            }
            if (segmentCount > 0) {
                segments[segmentCount - 1] = folderPath.get(segmentCount - 1);
            }
        }
        // Before the first measure the width is 0, so the text waits for onLayout to call
        // updateText.
        if (availableWidth > 0) {
            updateText();
        }
        invalidate();
    }
}
