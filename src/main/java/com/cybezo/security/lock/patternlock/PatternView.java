/*
 * Draws a square grid of pattern cells and lets the user drag a finger across them to enter an
 * unlock pattern. Touch events feed selectAt, which appends the hit cell and any unselected cells
 * the stroke passed over to selectedPatterns; onDraw then paints cells and connecting lines from
 * that list. On lift, the selection becomes a row-column digit string handed to the
 * OnChangedListener, whose answer sets status to correct or error. Cell positions depend on the
 * measured view size, so layoutPatterns runs from onMeasure and cells stay unpositioned until the
 * first measure pass.
 */
package com.cybezo.security.lock.patternlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.security.lock.LockUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public final class PatternView extends View implements Pattern.PatternInterface {
    private int size = 3;
    private int viewWidth, viewHeight;
    /**
     * Last finger position during a drag; null when no finger is down, which suppresses the
     * trailing line in onDraw.
     */
    private PointF touchPoint;
    private Paint selectPaint, errorPaint;
    private int status = 0;//0，正常模式 1，正确 2 错误
    private ArrayList<Pattern> selectedPatterns = new ArrayList<>();//所有被选择的点
    private ArrayList<Pattern> patterns = new ArrayList<>();//所有的点
    private OnChangedListener onChangedListener;
    /**
     * Cell edge length and gap between cells in pixels; together with size they fix the grid's
     * total extent.
     */
    private int cellSize, normalColor, selectColor, backgroundColor, errorColor, spacing;
    /**
     * Concrete cell class, created reflectively through its public no-argument constructor once
     * per grid position.
     */
    private Class<? extends Pattern> patternClass;
    /**
     * When true, cells are drawn over the connecting lines instead of under them.
     */
    private boolean patternsOnTop;

    /**
     * Copies all builder settings, then calls initPaints, which also creates the cells; they get
     * no position until a measure pass supplies the view size.
     */
    PatternView(Builder builder) {
        super(builder.context);
        this.normalColor = builder.normalColor;
        this.selectColor = builder.selectColor;
        this.errorColor = builder.errorColor;
        this.backgroundColor = builder.backgroundColor;
        this.patternClass = builder.patternClass;
        this.patternsOnTop = builder.patternsOnTop;
        this.cellSize = builder.cellSize;
        this.spacing = builder.spacing;
        this.size = builder.size;
        initPaints();
    }

    /**
     * Instantiates one cell for the given grid position and initialises it with this view as its
     * color source; returns null when no class is set or any reflection step throws.
     */
    private Pattern createPattern(int row, int column) {
        if (patternClass != null) {
            try {
                Pattern pattern = patternClass.getConstructor().newInstance();
                pattern.init(getContext(), row, column, this, cellSize);
                return pattern;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Adds the first unselected cell whose hit area contains the point, plus any unselected cells
     * lying between it and the previous selected cell. Nothing changes when the point hits no new
     * cell, so in-between cells are only picked up once a new cell is reached.
     */
    private void selectAt(final float x, final float y) {
        final Pattern lastSelectPoint = selectedPatterns.isEmpty() ? null : selectedPatterns.get(selectedPatterns.size() - 1);
        Pattern currentSelectPoint = null;
        for (Pattern point : patterns) {
            if (!isSelected(point) && point.isHit(x, y)) {
                currentSelectPoint = point;
                break;
            }
        }
        if (currentSelectPoint == null) return;
        // Builds a quadrilateral around the segment from the last selected cell's center to the
        // finger, reaching that cell's hit radius to each side; unselected cells inside it count
        // as crossed by the stroke.
        if (lastSelectPoint != null) {
            PointF[] points = new PointF[4];
            ArrayList<Pattern> amongPatterns = new ArrayList<>();
            // Vertical stroke: the slope below would divide by zero, so the rectangle is built
            // directly by shifting x by the radius.
            if (x == lastSelectPoint.getPointX()) {
                points[0] = new PointF(x - lastSelectPoint.getHitRadius(), y);
                points[1] = new PointF(x - lastSelectPoint.getHitRadius(), lastSelectPoint.getPointY());
                points[2] = new PointF(x + lastSelectPoint.getHitRadius(), lastSelectPoint.getPointY());
                points[3] = new PointF(x + lastSelectPoint.getHitRadius(), y);
            } else if (y == lastSelectPoint.getPointY()) {
                points[0] = new PointF(x, y - lastSelectPoint.getHitRadius());
                points[1] = new PointF(lastSelectPoint.getPointX(), y - lastSelectPoint.getHitRadius());
                points[2] = new PointF(lastSelectPoint.getPointX(), y + lastSelectPoint.getHitRadius());
                points[3] = new PointF(x, y + lastSelectPoint.getHitRadius());
            } else {
                // General case: offset the segment ends perpendicular to it. For slope 1 and
                // radius 10, sinB and cosB are about 0.707, giving offsetX 7.07 and offsetY -7.07,
                // so the corners sit on either side of the line; the sign factor flips offsetY for
                // negative slopes.
                float lineK = (y - lastSelectPoint.getPointY()) / (x - lastSelectPoint.getPointX());
                float sinB = (float) Math.abs(Math.sin(Math.atan(lineK)));
                float cosB = (float) Math.abs(Math.cos(Math.atan(lineK)));
                float offsetX = sinB * lastSelectPoint.getHitRadius();
                float offsetY = cosB * lastSelectPoint.getHitRadius() * (Math.abs(lineK) / lineK) * -1;
                points[0] = new PointF(x - offsetX, y - offsetY);
                points[1] = new PointF(lastSelectPoint.getPointX() - offsetX, lastSelectPoint.getPointY() - offsetY);
                points[2] = new PointF(lastSelectPoint.getPointX() + offsetX, lastSelectPoint.getPointY() + offsetY);
                points[3] = new PointF(x + offsetX, y + offsetY);
            }
            for (Pattern point : patterns) {
                if (!isSelected(point) && point != currentSelectPoint && point.isInsidePolygon(points)) {
                    amongPatterns.add(point);
                    point.startAnimation();
                }
            }
            if (!amongPatterns.isEmpty()) {
                // Orders the crossed cells along the direction of travel: ascending x when the
                // finger moved right, descending x when it moved left, and by y in the finger's
                // vertical direction when the stroke is vertical.
                Collections.sort(amongPatterns, new Comparator<Pattern>() {
                    @Override
                    public int compare(Pattern lhs, Pattern rhs) {
                        float fingerDistanceX = x - lastSelectPoint.getPointX();
                        float fingerDistanceY = y - lastSelectPoint.getPointY();
                        float lhsDistanceX = lhs.getPointX() - rhs.getPointX();
                        float lhsDistanceY = lhs.getPointY() - rhs.getPointY();
                        if (fingerDistanceX > 0) return Float.compare(lhsDistanceX, 0f);
                        if (fingerDistanceX < 0) return Float.compare(0f, lhsDistanceX);
                        if (fingerDistanceX == 0) return fingerDistanceY > 0 ? Float.compare(lhsDistanceY, 0f) : Float.compare(0f, lhsDistanceY);
                        return 0;
                    }
                });
            }
            // Crossed cells are appended before the hit cell so the sequence matches the order the
            // finger passed them.
            selectedPatterns.addAll(amongPatterns);
        }
        currentSelectPoint.startAnimation();
        selectedPatterns.add(currentSelectPoint);
        if (onChangedListener != null) onChangedListener.onPatternChanged();
    }

    /**
     * Always clears the selection and returns to normal status; cells are recreated only when the
     * size changes or the list does not hold size squared cells, so a reset of an intact 3 by 3
     * grid of 9 keeps the existing cells.
     */
    private void setPatternSize(int size) {
        selectedPatterns.clear();
        status = 0;
        if (this.size == size && size * size == patterns.size()) return;
        patterns.clear();
        this.size = size;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                Pattern pattern = createPattern(i, j);
                patterns.add(pattern);
            }
        }
        layoutPatterns();
    }

    private boolean isSelected(Pattern point) {
        return selectedPatterns.contains(point);
    }

    /**
     * Creates the grid first, then two anti-aliased 2 dp stroke paints for the connecting lines in
     * the select and error colors.
     */
    private void initPaints() {
        int strokeWidth = LockUtils.dipToPx(getContext(), 2.0F);
        setPatternSize(size);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStrokeWidth(strokeWidth);
        errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaint.setStrokeWidth(strokeWidth);
        selectPaint.setColor(selectColor);
        errorPaint.setColor(errorColor);
    }

    private void rebuildGrid() {
        setPatternSize(size);
    }

    /**
     * Status becomes correct only if a listener exists and accepts the pattern string; with no
     * listener every pattern counts as wrong.
     */
    private void verifyPattern() {
        if (onChangedListener != null ? onChangedListener.checkPattern(getPatternString()) : false) {
            status = 1;
        } else {
            status = 2;
        }
        invalidate();
    }

    /**
     * Each selected cell contributes its row then its column, so cells (0,0), (1,1), (2,2) yield
     * "001122".
     */
    private String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Pattern point : selectedPatterns) {
            sb.append(point.getRow()).append(point.getColumn());
        }
        return sb.toString();
    }

    /**
     * If the padded area does not equal the grid's exact size, the view asks for that size instead
     * and a new layout pass, which positions the cells.
     */
    private void layoutPatterns() {
        // Nothing can be placed before the first measure or while the grid is empty.
        if (viewWidth <= 0 || viewHeight <= 0 || patterns.size() <= 0) return;
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        final int width = viewWidth - left - right;
        final int height = viewHeight - top - bottom;
        // For size 3, cellSize 60 and spacing 20, the grid needs 3 * 60 + 2 * 20 = 220 pixels each
        // way.
        final int allPatternViewWidth = cellSize * size + (size - 1) * spacing;
        final int allPatternViewHeight = cellSize * size + (size - 1) * spacing;
        if (width == allPatternViewWidth && height == allPatternViewHeight) {
            for (Pattern point : patterns) {
                // Cell centers: x derives from the row and y from the column. With the numbers
                // above, row 1 gets left + 30 * 3 + 20 = left + 110; cellSize / 2 is integer
                // division, so an odd cell size loses half a pixel.
                point.setPointX(left + cellSize / 2 * (point.getRow() * 2 + 1) + spacing * point.getRow());
                point.setPointY(top + cellSize / 2 * (point.getColumn() * 2 + 1) + spacing * point.getColumn());
            }
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = left + right + allPatternViewWidth;
            params.height = top + bottom + allPatternViewHeight;
            setLayoutParams(params);
            // A request made while measuring is dropped, so the next pass is asked for afterwards.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public void onPatternChanged() {
        // Redraw hook that cells reach through Pattern.PatternInterface; postInvalidate also works
        // off the UI thread.
        postInvalidate();
    }

    /**
     * Clears a correct or wrong result and the current selection so input is accepted again.
     */
    public void reset() {
        rebuildGrid();
        postInvalidate();
    }

    /**
     * These color getters let each cell read the builder's colors through the interface passed to
     * its init.
     */
    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getErrorColor() {
        return errorColor;
    }

    @Override
    public int getNormalColor() {
        return normalColor;
    }

    @Override
    public int getSelectColor() {
        return selectColor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (patterns.size() <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        // Cells go under the lines unless patternsOnTop is set, in which case the final loop draws
        // them last.
        if (!patternsOnTop) {
            for (Pattern point : patterns) {
                point.draw(canvas, isSelected(point), status == 2);
            }
        }
        // This local size shadows the grid size field and counts selected cells only.
        int size = selectedPatterns.size();
        for (int i = 0; i < size; i++) {
            Pattern point = selectedPatterns.get(i);
            // Joins each selected cell to the next; the last one connects to the finger unless the
            // finger is still inside that cell's hit area, which avoids a stub line within the
            // cell.
            if (i < size - 1) {
                Pattern next = selectedPatterns.get(i + 1);
                canvas.drawLine(point.getPointX(), point.getPointY(), next.getPointX(), next.getPointY(), status == 2 ? errorPaint : selectPaint);
            } else {
                if (touchPoint != null && !point.isHit(touchPoint.x, touchPoint.y)) {
                    canvas.drawLine(point.getPointX(), point.getPointY(), touchPoint.x, touchPoint.y, status == 2 ? errorPaint : selectPaint);
                }
            }
        }

        if (patternsOnTop) {
            for (Pattern point : patterns) {
                point.draw(canvas, isSelected(point), status == 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the spec sizes that layoutPatterns compares against the grid's exact size, which
        // may lead it to request a different size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        layoutPatterns();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After an error, the next touch starts a fresh attempt by clearing selection and status;
        // after a correct result status stays 1 and touches are refused until reset.
        if (status == 2) rebuildGrid();
        if (status != 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchPoint == null) touchPoint = new PointF();
                touchPoint.set(event.getX(), event.getY());
                selectAt(touchPoint.x, touchPoint.y);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchPoint == null) touchPoint = new PointF();
                // Clearing the finger position drops the trailing line before the final hit test
                // on lift.
                touchPoint = null;
                selectAt(event.getX(), event.getY());
                invalidate();
                // Verification runs only if at least one cell was selected; an empty lift leaves
                // status at normal.
                if (selectedPatterns.size() > 0) verifyPattern();
                break;
        }
        return true;
    }

    /**
     * Receives the pattern check on finger lift; without a listener every attempt is marked wrong.
     */
    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * checkPattern decides correct or wrong for the row-column string; onPatternChanged fires each
     * time a selection step adds cells.
     */
    public interface OnChangedListener {
        boolean checkPattern(String pattern);

        void onPatternChanged();
    }

    /**
     * Collects settings for the view; size defaults to 3 while numeric settings left unset stay 0,
     * and a cellSize of 0 gives the grid no extent.
     */
    public static class Builder {
        Context context;
        int size = 3;
        Class<? extends Pattern> patternClass;
        int normalColor;
        int selectColor;
        int errorColor;
        int backgroundColor;
        boolean patternsOnTop;
        int cellSize;
        int spacing;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setColors(int normalColor, int selectColor, int errorColor, int backgroundColor) {
            this.normalColor = normalColor;
            this.selectColor = selectColor;
            this.errorColor = errorColor;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setPatternClass(Class<? extends Pattern> patternClass) {
            this.patternClass = patternClass;
            return this;
        }

        public Builder setPatternsOnTop(boolean patternsOnTop) {
            this.patternsOnTop = patternsOnTop;
            return this;
        }

        public PatternView build() {
            return new PatternView(this);
        }

        public Builder setCellSize(int cellSize) {
            this.cellSize = cellSize;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }
    }
}
