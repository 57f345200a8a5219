/*
 * Draws a circular progress ring with the percentage in its middle. setProgress clamps and stores
 * the value, then invalidates. onDraw works out the ring from the current view bounds on every
 * draw, so the ring fits whatever size layout gives. When layout leaves it free, the view asks for
 * 64dp square.
 */
package com.cybezo.decoder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) and shows the percentage
 * in its middle; the image loading page uses it.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke and text sizes are in dp scaled by density. For example, at density 3 the ring is
        // 12 px wide and the text 42 px.
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 64dp unless the spec forces a size (EXACTLY) or caps it lower
        // (AT_MOST).
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring sits in a centred square of the shorter side, inset by half the stroke so the
        // whole stroke stays inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        ringBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
        ringPaint.setColor(Color.DKGRAY);
        canvas.drawOval(ringBounds, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise. For example, progress
        // 25 sweeps 90 degrees.
        canvas.drawArc(ringBounds, -90, 360f * progress / MAX, false, ringPaint);
        // Centres the text vertically. Ascent is negative, so subtracting half of descent+ascent
        // puts the baseline about half the glyph height below the centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
