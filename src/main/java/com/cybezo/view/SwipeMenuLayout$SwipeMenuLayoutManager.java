package com.cybezo.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeMenuLayout$SwipeMenuLayoutManager {

  final Set<SwipeMenuLayout> layouts = new HashSet<>();

  /**
   * One process-wide registry shared by all rows.
   */
  static final SwipeMenuLayout$SwipeMenuLayoutManager instance = new SwipeMenuLayout$SwipeMenuLayoutManager();


  public static SwipeMenuLayout$SwipeMenuLayoutManager getInstance() {
    return instance;
  }

  final void register(SwipeMenuLayout layout) {
    layouts.add(layout);
  }

  final void unregister(SwipeMenuLayout layout) {
    layouts.remove(layout);
  }


  /**
   * On ACTION_DOWN, closes every open row unless the touch hits one of those open rows itself;
   * returns true when rows were closed.
   */
  public boolean closeMenusOnOutsideTouch(Activity activity, MotionEvent event) {
    boolean isClosed = false;

    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity != null && !layouts.isEmpty()) {

      ArrayList<SwipeMenuLayout> needCloseLayouts = new ArrayList<>();
      for (SwipeMenuLayout layout : layouts) {
        if (!layout.isCenterClosed()) {
          needCloseLayouts.add(layout);
        }

      }
      if (!needCloseLayouts.isEmpty()) {

        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
          ViewGroup viewGroup = (ViewGroup) decorView;
          boolean isOutside = true;
          // Raw event coordinates are used against the decor view, so the event has to come in
          // window coordinates.
          ArrayList<View> hittingViews = WidgetUtils.findViewsAt(viewGroup,event.getX(),event.getY());
          if (hittingViews != null && !hittingViews.isEmpty()) {
            for (View view : hittingViews) {
              for (SwipeMenuLayout openedLayout : needCloseLayouts) {
                if (openedLayout == view) {
                  isOutside = false;
                  // This break leaves only the inner loop; the outer loop keeps going, but the
                  // result stays the same.
                  break;//如果找到命中的view，则这个事件算点击在滑动区域内部
                }
              }
            }
          }

          if (isOutside) {
            //如果是点击在SwipeMenuLayout的外部，则关闭所有的opened的SwipeMenuLayout
            for (SwipeMenuLayout openedLayout : needCloseLayouts) {
              openedLayout.close();
            }
            isClosed = true;

          }


        }
      }

    }

    return isClosed;
  }
}
