package com.cybezo.framework;

import android.view.ViewTreeObserver;

class BaseActivity$1 implements ViewTreeObserver.OnPreDrawListener {
   final BaseActivity activity;

   BaseActivity$1(final BaseActivity activity) {
      this.activity = activity;
   }

   // measures the screen once, then unregisters itself
   @Override
   public boolean onPreDraw() {
      activity.updateScreenParams();
      activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(activity.preDrawListener);
      // Returning false cancels this one draw, so the next frame uses the measured values.
      return false;
   }
}
