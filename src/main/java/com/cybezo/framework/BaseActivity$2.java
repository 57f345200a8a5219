package com.cybezo.framework;

import android.content.Context;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;

class BaseActivity$2 implements Runnable {
   final BaseActivity activity;
   final NetworkException exception;

   BaseActivity$2(final BaseActivity activity, final NetworkException exception) {
      this.activity = activity;
      this.exception = exception;
   }

   /**
    * Shows the error only if the activity is still alive, started and the app running; loading is
    * dismissed in every case.
    */
   @Override
   public void run() {
      MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
      if(AppStateManager.isActivityAlive(activity)) {
         if(activity.started) {
            if(AppStateManager.hasRootTask((Context) activity)) {
               if(exception != null) {
                  // The activity's intent extras go along with the error.
                  MessageBoxFactory.handleNetworkException(activity, exception, activity.getIntent().getExtras());
               }

            }
         }
      }
   }
}
