package com.cybezo.framework;

import android.view.View;

import com.cybezo.utils.SystemHelper;

class BaseActivity$4 implements Runnable {
   final BaseActivity activity;
   final View contentView;

   BaseActivity$4(final BaseActivity activity, final View contentView) {
      this.activity = activity;
      this.contentView = contentView;
   }

   @Override
   public void run() {
      // Posted so the view is updated after the delay given in postDelayedOnContent.
      SystemHelper.updateView(contentView);
   }
}
