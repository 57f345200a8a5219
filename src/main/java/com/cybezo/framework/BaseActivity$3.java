package com.cybezo.framework;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;

class BaseActivity$3 implements Runnable {
   final BaseActivity activity;
   final String msg;
   final ToastType type;

   BaseActivity$3(final BaseActivity activity, final String msg, final ToastType type) {
      this.activity = activity;
      this.msg = msg;
      this.type = type;
   }

   /**
    * Hides any loading dialog before the toast.
    */
   @Override
   public void run() {
      MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
      MessageBoxFactory.showTypedToast(activity, msg, type);
   }
}
