/*
 * A TextView that shrinks its text size until the current text fits the view's width minus
 * padding, within a minimum and maximum size. Styled attributes set the sizes at construction. A
 * text change resets the size to the maximum, and both text and width changes set needsResize.
 * onLayout then runs the fit before the normal layout. The fit is a binary search using a private
 * Paint copied from the view's paint.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.cybezo.widget.R;

public class AutofitTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;

    // Flag for text and/or size changes to force a resize
    private boolean needsResize;

    // Precision for binary search
    private float precision;

    private Paint paint;


    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        readAttributes(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        readAttributes(context, attrs);
    }

    /**
     * Bisects [lo, hi] by measuring at the midpoint: text that is too wide narrows to the lower
     * half and narrower text to the upper half. It stops when the interval is smaller than
     * precision and returns lo, so precision must be positive for the recursion to end. For
     * example, 0 to 40 with precision 0.5 stops after 7 halvings, since 40/128 is about 0.31.
     */
    private float findTextSize(Resources res, String text, float targetWidth, float lo, float hi) {
        // should we continue?
        float mid = (lo + hi) / 2;
        paint.setTextSize(mid);
        float w = paint.measureText(text);
        if ((hi - lo) < precision) {
            return lo;
        } else if (w > targetWidth) {
            return findTextSize(res, text, targetWidth, lo, mid);
        } else if (w < targetWidth) {
            return findTextSize(res, text, targetWidth, mid, hi);
        } else {
            return mid;
        }
    }

    private void initDefaults() {
        // The default maximum is the text size left by the superclass constructor, in pixels.
        maxTextSize = getTextSize();
        // The default minimum is 8 pixels, because sizes are applied in COMPLEX_UNIT_PX.
        minTextSize = 8;

        precision = 0.5F;
        paint = new Paint();
        // Set so the first layout always runs a fit.
        needsResize = true;
        paint.setColor(65535);
    }

    private int lastWidth;

    private void resizeToWidth(final int width) {
        // Refits when a change was flagged or the width differs from the last fitted width.
        if (needsResize || width != lastWidth) {
            lastWidth = width;
            needsResize = false;
            final String text = getText().toString();
            fitTextToWidth(text, width);
        }
    }

    private void readAttributes(Context cont, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributeSet = cont.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, 0, 0);

            // -1 marks an attribute that is not set.
            int minTextSize = attributeSet.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, -1);
            int maxTextSize = attributeSet.getDimensionPixelSize(R.styleable.AutofitTextView_maxTextSize, -1);

            float precision = attributeSet.getFloat(R.styleable.AutofitTextView_precision, -1);

            float textSize = getTextSize();
            float normalSize = attributeSet.getDimensionPixelSize(R.styleable.AutofitTextView_normalTextSize, (int) 0);

            // normalTextSize is applied only when the current text size is effectively zero.
            if (textSize < 0.1f && normalSize > 0) {
                setTextSize(normalSize);
                textSize = getTextSize();
            }
            Log.d("AutoFitTextView", "textSize: " + textSize);

            if (minTextSize != -1) setMinTextSize(minTextSize);
            if (maxTextSize != -1) setMaxTextSize(maxTextSize);
            else if (this.maxTextSize <= 0.1f && normalSize > 0)
                setMaxTextSize((int) normalSize);
            if (precision != -1) setPrecision(precision);

            attributeSet.recycle();
        }
    }

    /**
     * Resizes the text so that it fits the given width
     */
    private void fitTextToWidth(String text, int newWidth) {

        if (newWidth <= 0) return;
        final Context context = getContext();
        Resources res = Resources.getSystem();

        // Text is measured against the content width, not the full view width.
        newWidth -= (getPaddingLeft() + getPaddingRight());

        float highTextSize = maxTextSize;
        float oldTextSize = highTextSize;

        if (context != null) {
            res = context.getResources();
        }

        // Copies the view's current paint, so typeface and other settings match what is drawn.
        paint.set(getPaint());
        paint.setTextSize(highTextSize);
        // Searches only when the text is too wide at the maximum size. The result is clamped to
        // the minimum, so very long text can still overflow.
        if (paint.measureText(text) > newWidth) {
            highTextSize = findTextSize(res, text, newWidth, 0, oldTextSize);
            if (highTextSize < minTextSize) {
                highTextSize = minTextSize;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, highTextSize);
    }

    /**
     * @return the maxTextSize
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fits before super.onLayout, so the layout uses the new size.
        resizeToWidth(right - left);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only a width change needs a refit; a height change alone does not.
        if (w != oldW) {
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (maxTextSize > 0) {
            // Resetting to the maximum lets shorter text grow back, and the next layout shrinks it
            // again as needed.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getMaxTextSize());
        }
        needsResize = true;
    }

    /**
     * @param maxTextsizePixel the maximum text size in pixels
     */
    public void setMaxTextSize(int maxTextsizePixel) {
        maxTextSize = maxTextsizePixel;
    }

    /**
     * @param minTextsizePixel the minimum text size in pixels
     */
    public void setMinTextSize(int minTextsizePixel) {
        this.minTextSize = minTextsizePixel;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
