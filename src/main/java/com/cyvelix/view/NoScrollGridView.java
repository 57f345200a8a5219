// Replaces a missing part of the bundled help-desk SDK: a grid that shows all its rows (emoji pages).
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Measures itself to its full content height, so it does not scroll inside a pager.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry. With AT_MOST, the grid takes its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
