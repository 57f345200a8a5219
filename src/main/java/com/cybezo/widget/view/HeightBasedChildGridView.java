/*
 * A GridView whose height is measured as the full height of all its rows, instead of being held to
 * the height its parent offers. Width measuring is left to GridView.
 */
package com.cybezo.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HeightBasedChildGridView extends GridView {

  public HeightBasedChildGridView(Context context) {
    super(context);
  }

  public HeightBasedChildGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HeightBasedChildGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public HeightBasedChildGridView(Context context, AttributeSet attrs, int defStyleAttr, int
      defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // largest size a measure spec can hold, so all children are measured at full height
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2
        ,View.MeasureSpec.AT_MOST);

    // The parent's height spec is dropped here, so its height limit is ignored and GridView sizes
    // itself to fit every row.
    super.onMeasure(widthMeasureSpec,expandSpec);
  }

}
