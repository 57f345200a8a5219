/*
 * Fires onDoubleClick when a view is clicked again within 300 ms, timing each view by a tag stored
 * on that view.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.cybezo.widget.R;

/**
 * 双击监听器
 * 
 */
public abstract class DoubleClickListener implements View.OnClickListener {
  private static boolean isDoubleClick(View v) {
    long current = System.currentTimeMillis();
    Object tag = v.getTag(R.id.tag_for_view_double_click);
    long lastClick = tag == null ? 0 : Long.parseLong(tag.toString());
    // A double click does not refresh the stored time, so clicks at t, t+200 and t+250 fire twice.
    if (current - lastClick < 300) {
      return true;
    } else {
      v.setTag(R.id.tag_for_view_double_click, current);
      return false;
    }
  }

  public abstract void onDoubleClick(View v);

  @Override
  public void onClick(View v) {
    if (isDoubleClick(v)) {
      onDoubleClick(v);
    }
  }
}
