package com.cybezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cybezo.widget.R;

/**
 * 自定义的LayoutParams，继承了ViewGroup.LayoutParams。
 */
public class SwipeMenuLayout$LayoutParams extends ViewGroup.LayoutParams {
  /**
   * 菜单的位置：-1 左边，0 中间，1 右边，默认为中间。
   */
  public int position = 0;

  public SwipeMenuLayout$LayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
    TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout);
    // -1 left, 0 center, 1 right; other values make the child neither menu nor placed center.
    position = a.getInt(R.styleable.SwipeMenuLayout_position, 0);
    a.recycle();
  }

  public SwipeMenuLayout$LayoutParams(int width, int height) {
    super(width, height);
  }

  public SwipeMenuLayout$LayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }

}
