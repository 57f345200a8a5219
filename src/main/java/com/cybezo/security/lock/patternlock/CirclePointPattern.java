/*
 * Draws one pattern-lock point as a thin ring, with a filled dot added while the point is
 * selected. init sizes the ring's outer radius to half the cell size. It then paints over the
 * ring's interior in the background color at a radius 1dp smaller, which leaves a 1dp outline.
 * Colors come through Pattern's resolve methods from the listener. The animation and reset hooks
 * do nothing and padding is zero.
 */
package com.cybezo.security.lock.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cybezo.security.lock.LockUtils;

public class CirclePointPattern extends Pattern {
    private Paint outerPaint;
    private float innerRadius;
    private float outerRadius;
    private float selectedRadius;
    private Paint centerPaint;
    private Paint selectedPaint;

    @Override
    protected float getHitRadius() {
        // Touches within five dot radii, 50dp in pixels, of the center count as hits, regardless
        // of the drawn ring size.
        return selectedRadius * 5f;
    }

    @Override
    protected void setAnimationProgress(float progress) {
    }

    @Override
    protected int getPadding() {
        return 0;
    }

    @Override
    public void init(Context context, int row, int column, PatternInterface change, int size) {
        super.init(context, row, column, change, size);
        selectedRadius = LockUtils.dipToPx(context, 10.0F);
        // size is an int, so this is integer division before widening: a size of 101 gives an
        // outer radius of 50.
        outerRadius = size / 2;
        innerRadius = outerRadius - LockUtils.dipToPx(context, 1.0F);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // super.init must run first so the listener is set; the background color is read once here
        // and not refreshed later.
        centerPaint.setColor(resolveBackgroundColor());
    }

    @Override
    public void draw(Canvas canvas, boolean isSelected, boolean error) {
        // An unselected point uses the normal color; a selected one uses the error color if error
        // is set, otherwise the select color.
        outerPaint.setColor(isSelected ? (error ? resolveErrorColor() : resolveSelectColor()) : resolveNormalColor());
        canvas.drawCircle(getPointX(), getPointY(), outerRadius, outerPaint);
        // Drawn after the outer circle so it covers all but a 1dp edge, turning the filled circle
        // into a ring.
        canvas.drawCircle(getPointX(), getPointY(), innerRadius, centerPaint);
        if (isSelected) {
            selectedPaint.setColor(error ? resolveErrorColor() : resolveSelectColor());
            canvas.drawCircle(getPointX(), getPointY(), selectedRadius, selectedPaint);
        }
    }

    @Override
    protected void onReset() {

    }
}
