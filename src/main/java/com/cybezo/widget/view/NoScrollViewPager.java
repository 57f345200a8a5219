/*
 * A ViewPager that ignores swipes until setScrollable(true) is called, while pages can still be
 * changed from code.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

  public NoScrollViewPager(Context context) {
    super(context);
  }

  public NoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private boolean scrollable = false;// default noscroll;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent arg0) {
    // Returning false here and in onTouchEvent leaves the touch to other views, so a swipe never
    // turns the page.
    return !scrollable ? false : super.onInterceptTouchEvent(arg0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent arg0) {
    return !scrollable ? false : super.onTouchEvent(arg0);
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

}
