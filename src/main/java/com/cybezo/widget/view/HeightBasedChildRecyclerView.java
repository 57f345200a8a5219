package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that takes the full height of its items instead of scrolling, for use inside a
 * scrolling parent.
 */
public class HeightBasedChildRecyclerView extends RecyclerView {

  public HeightBasedChildRecyclerView(Context context) {
    super(context);
    setNestedScrollingEnabled(false);
  }

  public HeightBasedChildRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setNestedScrollingEnabled(false);
  }

  public HeightBasedChildRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setNestedScrollingEnabled(false);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // largest size a measure spec can hold, so all items are measured at full height
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2
        , View.MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}
