package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that takes the full height of its children instead of scrolling, for use inside a
 * scrolling parent.
 */
public class HeightBasedChildListView extends ListView {

  public HeightBasedChildListView(Context context) {
    super(context);
  }

  public HeightBasedChildListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HeightBasedChildListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // largest size a measure spec can hold, so all children are measured at full height
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2
        , View.MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}
