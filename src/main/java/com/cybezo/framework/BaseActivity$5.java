package com.cybezo.framework;

import com.cybezo.baseutils.SystemPermissionHelper;

class BaseActivity$5 implements Runnable {
   final BaseActivity activity;
   final int requestCode;
   final String[] permissions;
   final int[] grantResults;

   BaseActivity$5(final BaseActivity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
      this.activity = activity;
      this.requestCode = requestCode;
      this.permissions = permissions;
      this.grantResults = grantResults;
   }

   /**
    * Forwards the delayed permission result with the original arguments.
    */
   @Override
   public void run() {
      SystemPermissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
   }
}
