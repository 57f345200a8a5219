/*
 * Base class for one cell of a pattern-lock grid, holding its row and column, its center in
 * pixels, and a listener that supplies colors and receives redraw requests. Subclasses provide
 * drawing, hit radius, padding and the animation and reset hooks. init must be called before
 * drawing, and the center is set separately through setPointX and setPointY. isHit tests a touch
 * against a circle around the center, and isInsidePolygon tests the center against a polygon.
 * startAnimation runs a java.util.Timer that ticks every 20 ms on its own thread, feeding progress
 * to the subclass and asking the listener to redraw until the step counter passes 12. Equality
 * depends only on row and column.
 */
package com.cybezo.security.lock.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Pattern {
    private Context context;
    PatternInterface listener;
    /**
     * animStep counts timer ticks since the last start; animSteps is the divisor used to turn that
     * count into progress.
     */
    int animStep = 0;
    int animSteps = 0;
    private int row;
    private int column;
    private float pointX;
    private float pointY;
    private int size;
    private Timer animTimer;

    protected abstract float getHitRadius();

    protected abstract void setAnimationProgress(float progress);

    public void init(Context context, int row, int column, PatternInterface change, int size) {
        this.row = row;
        this.column = column;
        this.listener = change;
        this.context = context;
        // Integer division by 16: a padding of 32 gives 2 steps, and any padding below 16 gives 0.
        animSteps = getPadding() / 16;
        this.size = size;
    }

    public abstract void draw(Canvas canvas, boolean isSelected, boolean error);

    final boolean isHit(float x, float y) {
        // Strict Euclidean test: with the center at (100,100) and a touch at (130,140) the
        // distance is exactly 50, which is not a hit when the radius is 50.
        return Math.sqrt(Math.pow(x - pointX, 2) + Math.pow(y - pointY, 2)) < getHitRadius();
    }

    // ray casting: counts edge crossings to the right of the point
    final boolean isInsidePolygon(PointF... polygon) {
        boolean result = false;

        // A null polygon or one with fewer than three vertices always yields false.
        if (polygon != null && polygon.length >= 3) {
            int len = polygon.length;
            for (int i = 0; i < len; i++) {
                // j wraps to 0 on the last vertex so the closing edge back to the first vertex is
                // tested too.
                int j = (i + 1) % len;
                // Skips horizontal edges and edges whose y-span misses pointY. The half-open range
                // [min, max) counts a vertex shared by two edges only once.
                if ((polygon[i].y == polygon[j].y)
                        || (pointY < Math.min(polygon[i].y, polygon[j].y))
                        || pointY >= Math.max(polygon[i].y, polygon[j].y)) {
                    continue;
                }
                // The x-coordinate where the edge crosses the line y = pointY. An odd number of
                // crossings right of the point means inside. For the square
                // (0,0),(10,0),(10,10),(0,10) and center (5,5), only the edge at x=10 lies right
                // of 5, so the result is true.
                float x = polygon[i].x
                        + (float) ((pointY - polygon[i].y)
                        * (polygon[j].x - polygon[i].x) / (polygon[j].y - polygon[i].y));
                if (x > pointX) {
                    result = !result;
                }
            }
        }
        return result;
    }

    protected abstract int getPadding();

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    protected abstract void onReset();

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    /**
     * Synchronized because both startAnimation and the timer thread call it. It cancels any
     * running timer, lets the subclass reset, and restarts the step count.
     */
    final synchronized void stopAnimation() {
        if (animTimer != null)
            animTimer.cancel();
        animTimer = null;
        onReset();
        animStep = 0;
    }

    public final synchronized void startAnimation() {
        // Stopping first keeps at most one timer per point and restarts animStep at 0.
        stopAnimation();
        animTimer = new Timer();
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Steps 0 to 12 each produce one progress update; the tick after step 12 stops the
                // timer. The listener is still notified on that tick, which gives a final redraw.
                if (animStep > 12)
                    stopAnimation();
                else {
                    // Equivalent to animStep / animSteps as a float: with animSteps 4, step 2
                    // gives 0.5.
                    setAnimationProgress(100f * animStep / animSteps / 100f);
                    animStep++;
                }
                if (listener != null)
                    listener.onPatternChanged();
            }
        }, 20, 20);
    }

    protected int resolveNormalColor() {
        // Each resolve method falls back to color 0 when no listener was passed to init.
        return listener != null ? listener.getNormalColor() : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two cells are equal when their row and column match, whatever their center, listener or
        // subclass.
        return o != null && o instanceof Pattern && row == ((Pattern) o).row && column == ((Pattern) o).column;
    }

    protected int resolveSelectColor() {
        return listener != null ? listener.getSelectColor() : 0;
    }

    protected int resolveErrorColor() {
        return listener != null ? listener.getErrorColor() : 0;
    }

    protected int resolveBackgroundColor() {
        return listener != null ? listener.getBackgroundColor() : 0;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public interface PatternInterface {
        void onPatternChanged();

        int getNormalColor();

        int getSelectColor();

        int getErrorColor();

        int getBackgroundColor();
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
