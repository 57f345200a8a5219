/*
 * Draws a fixed string in place of the characters a span covers, optionally in its own color. It
 * records the covered range each time it is measured or drawn, so the mention watcher can locate
 * the span in the text.
 */
package com.cybezo.comments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class TextReplaceSpan extends ReplacementSpan {
    private String text;
    private int color;
    /**
     * Bounds last passed in by getSize or draw; both stay 0 until the span is laid out.
     */
    private int start;
    private int end;

    public TextReplaceSpan(String text) {
        this(text, -1);
    }

    public TextReplaceSpan(String text, int color) {
        this.text = text;
        this.color = color;
    }

    private Paint tintPaint(Paint paint) {
        // A color of -1 leaves the paint untouched; any other color is applied.
        if (color != -1) {
            Paint p = new Paint(paint);
            p.setColor(color);
            return p;
        }
        return paint;
    }

    /**
     * Falls back to the passed-in string, the whole text given to draw or getSize, when the
     * replacement is null or empty.
     */
    private String resolveText(String text) {
        if (!TextUtils.isEmpty(this.text)) {
            return this.text;
        }
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.start = start;
        this.end = end;
        canvas.drawText(resolveText(text.toString()), x, y, tintPaint(paint));
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        this.start = start;
        this.end = end;
        String newText = resolveText(text.toString());
        // The width is that of the replacement, so the layout leaves room for "@Ann" rather than
        // the raw markup; fm is left unchanged.
        return (int) paint.measureText(newText, 0, newText.length());
    }
}
