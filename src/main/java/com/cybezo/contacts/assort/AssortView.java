/*
 * Draws a vertical strip of letters and turns touches on it into letter selections. The view
 * height is split into 35 equal rows, with the letters centred vertically among them. onDraw
 * computes the row height into itemHeight, and dispatchTouchEvent reuses that last drawn value to
 * map a touch's y to a letter. Both methods share selectedIndex, so the touched letter is redrawn
 * larger and bold. An OnTouchAssortListener hears each new letter and each end of a touch.
 */
package com.cybezo.contacts.assort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cybezo.pousheng.R;
import com.cybezo.utils.ConstValues;

import java.util.ArrayList;
import java.util.List;

public class AssortView extends AppCompatButton {

    /**
     * Holds the caller's letters in drawing order from the top. setLetters clears and refills it,
     * so later changes to the caller's list do not reach the view.
     */
    private final List<String> letters = new ArrayList<>();
    private Paint paint = new Paint();
    /**
     * -1 means no letter is highlighted; it is reset on touch up or when the touch leaves the
     * letter rows.
     */
    private int selectedIndex = -1; // 选中的位置
    private OnTouchAssortListener listener;// 触摸事件监听
    /**
     * Height in pixels of one of the 35 rows, set only in onDraw, so it stays zero until the first
     * draw.
     */
    private int itemHeight;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * A null list just empties the strip, and invalidate redraws the view with the new letters.
     */
    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        invalidate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters the event gets the normal button handling; otherwise every event is
        // consumed by returning true.
        if (this.letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        } else {
            float y = event.getY();
            int totalCount = 35;
            int letterSize = this.letters.size();
            // 字母在 35 行中垂直居中，需减去上方的空行数
            int index = (int) (y / (itemHeight * letterSize) * letterSize) - (totalCount - letterSize) / 2;
            // The formula reduces to the touched row, y / itemHeight, minus the blank rows above
            // the letters. With 27 letters and itemHeight 20 there are (35 - 27) / 2 = 4 blank
            // rows, so a touch at y = 100 gives 5 - 4 = 1, the second letter.
            if (index >= 0 && index < letterSize) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onLetterSelected(letters.get(selectedIndex));
                        }
                        break;
                    // On move the listener is told only when the finger crosses into a different
                    // letter, so staying on one row fires no repeats.
                    case MotionEvent.ACTION_MOVE:
                        if (selectedIndex != index) {
                            selectedIndex = index;
                            if (listener != null) {
                                listener.onLetterSelected(letters.get(selectedIndex));
                            }
                        }
                        break;
                    // Touch up reports onTouchEnd and clears the highlight.
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchEnd();
                        }
                        selectedIndex = -1;
                    default:
                        break;
                }

            } else {
                // Touches above or below the letter rows clear the highlight and report onTouchEnd
                // on any action, so dragging off the letters ends the selection.
                selectedIndex = -1;
                if (listener != null) {
                    listener.onTouchEnd();
                }
            }
            invalidate();
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.letters.isEmpty()) {
            int width = this.getWidth();
            int height = this.getHeight();
            int totalCount = 35;
            // Integer division, so with a height of 700 each row is 20 pixels and any remainder is
            // left unused at the bottom.
            itemHeight = height / totalCount;
            // Pixel offset of the first letter row, which is half the blank rows. With 27 letters
            // and itemHeight 20 it is 8 * 20 / 2 = 80.
            int startIndex = (totalCount - this.letters.size()) * itemHeight / 2;

            int size = letters.size();
            for (int i = 0; i < size; i++) {
                String character = letters.get(i);
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(ConstValues.colorGray);
                if (i == selectedIndex) {
                    paint.setColor(ConstValues.colorGray);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_large));
                } else {
                    paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_little));
                }
                // The letter is centred horizontally, and y is the baseline at the bottom of row
                // i. For the second letter that is 1 * 20 + 80 + 20 = 120, matching the 100 to 120
                // band used by the touch mapping.
                canvas.drawText(character, width / 2 - paint.measureText(character) / 2f, i * itemHeight + startIndex + itemHeight, paint);
                // Reset so the bold style and size of the selected letter do not carry over to the
                // next one.
                paint.reset();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        this.listener = listener;
    }

    /**
     * onLetterSelected receives the touched letter string, and onTouchEnd signals that the touch
     * ended or left the letters.
     */
    public interface OnTouchAssortListener {
        public void onLetterSelected(String letter);
        public void onTouchEnd();
    }
}
