/*
 * Passes a click on to onQuickClick only if at least 500 ms have passed since the last click that
 * went through, timed per view by a tag.
 */
package com.cybezo.widget.view;

import android.view.View;

import com.cybezo.widget.R;

/**
 * 操作限制
 * 
 */
public abstract class QuickClickLimitListener implements View.OnClickListener {
  private static boolean isQuickClick(View v) {
    long current = System.currentTimeMillis();
    Object tag = v.getTag(R.id.tag_for_view_quick_click_limit);
    long lastClick = tag == null ? 0 : Long.parseLong(tag.toString());
    // Clicks at t, t+300 and t+600 pass, drop and pass.
    if (current - lastClick < 500) {
      return true;
    } else {
      v.setTag(R.id.tag_for_view_quick_click_limit, current);
      return false;
    }
  }

  public abstract void onQuickClick(View v);

  @Override
  public void onClick(View v) {
    if (!isQuickClick(v)) {
      onQuickClick(v);
    }
  }
}
