/*
 * A shared base activity for pages. It tracks whether it is started, owns a UIThreadManager for
 * delayed posts and lifecycle hooks, creates its option dialog manager lazily, and moves network
 * errors, toasts and permission results onto the UI thread. Every setContentView applies the
 * system UI and adds a one-shot pre-draw listener that measures screen, status bar, title bar and
 * bottom bar sizes into ScreenParams, and onStart measures again. Back presses and restarts are
 * passed to attached BaseFragments. The UIThreadManager exists only between onCreate and
 * onDestroy, so postDelayed works only in that window.
 */
package com.cybezo.framework;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.config.ScreenParams;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.SwipeMenuLayout.SwipeMenuLayoutManager;
import com.cybezo.widget.optiondialog.OptionDialogManager;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface, ExceptionHandleCallBack, OptionDialogManagerImpl {
    /**
     * True between onStart and onStop; ShowNetworkError shows a dialog only while it is set.
     */
    boolean started = false;
    private UIThreadManager uiThreadManager;
    private OptionDialogManager optionDialogManager;
    /**
     * Held in a field so MeasureScreenOnPreDraw can remove this same instance after its first
     * call.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new MeasureScreenOnPreDraw(this);

    private void setupWindowListener() {
        initSystemUi();
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Does nothing when the layout has no view with the content id.
     */
    public void postDelayedOnContent(long delay) {
        final View contentView = findViewById(R.id.content);
        if (contentView == null) {
            return;
        }
        contentView.postDelayed(new UpdateContentView(this, contentView), delay);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        uiThreadManager.postDelayed(runnable, delay);
    }

    public void showToast(final String msg, final ToastType type) {
        // Checked when called, not when the runnable runs on the UI thread.
        if (!isFinishing())
            runOnUiThread(new ShowTypedToast(this, msg, type));
    }

    @Override
    public boolean handleException(final NetworkException exception) {
        // While the app is in the background the error is dropped. The method returns false in
        // every case.
        if (!AppStateManager.getInstance().isInBackground())
            runOnUiThread(new ShowNetworkError(this, exception));
        return false;
    }

    /**
     * The page's default error handling: the same dialog as handleException. Pages override it to
     * deal with particular errors first.
     */
    @Override
    public boolean handleNetworkError(NetworkException networkException) {
        return handleException(networkException);
    }

    @Override
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // an open option dialog consumes the back key
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasOptionDialog()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that closes open swipe menus is consumed and never reaches the views.
        if (SwipeMenuLayoutManager.getInstance().closeMenusOnOutsideTouch(this, ev)) {
            return true;
        }
        if (super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void initSystemUi() {
        SystemHelper.applySystemUi(this);
    }

    /**
     * Example: a visible frame top of 72 gives a status bar of 72; a content top of 200 gives a
     * title bar of 128; a decor bottom of 1920 with a content bottom of 1600 gives a bottom bar of
     * 1920-128-72-1600 = 120. Negative results are clamped to 0.
     */
    protected void updateScreenParams() {
        DisplayMetrics dm = SystemHelper.getDisplayMetrics(this);
        ScreenParams.screenWidth = dm.widthPixels;
        ScreenParams.screenHeight = dm.heightPixels;

        Rect frame = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        ScreenParams.statusBarHeight = frame.top;

        View contView = window.findViewById(Window.ID_ANDROID_CONTENT);
        ScreenParams.titleBarHeight = contView.getTop() - ScreenParams.statusBarHeight;
        if (ScreenParams.titleBarHeight < 0) ScreenParams.titleBarHeight = 0;
        ScreenParams.bottomBarHeight = window.getDecorView().getBottom() - ScreenParams.titleBarHeight - ScreenParams.statusBarHeight - contView.getBottom();

        if (ScreenParams.bottomBarHeight < 0) ScreenParams.bottomBarHeight = 0;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onBackPressed() {
        // Fragments are walked from last to first, so the most recently added one gets the back
        // press first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).consumeBackPressed())
                        return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkManager.restoreSession((Context) this);
        // Must exist before any postDelayed, onRestart or onSaveInstanceState call, since those
        // use it without a null check.
        uiThreadManager = new UIThreadManager(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs and pending permission listeners are released before super.onDestroy; the UI
        // thread manager is dropped afterwards, so postDelayed must not be called after this.
        if (optionDialogManager != null)
            optionDialogManager.destroy();
        SystemPermissionHelper.clearPendingListeners();
        super.onDestroy();
        started = false;
        uiThreadManager.onDestroy();
        uiThreadManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any loading dialog is dismissed on every pause.
        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to SystemPermissionHelper 200 ms later, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new ForwardPermissionsResult(this, requestCode, permissions, grantResults), 200);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        uiThreadManager.onResume(null);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty())
            return;
        // Each attached BaseFragment gets dispatchLoad(null, false); for fragments in a stack,
        // only the top one actually reloads.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded() && !fragment.isDetached())
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).dispatchLoad(null, false);
                }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager's pause hook is tied to state saving, not to onPause.
        uiThreadManager.onPause(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Measures again on each start, as well as on the first draw after content is set.
        updateScreenParams();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public OptionDialogManager getOptionDialogManager() {
        if (optionDialogManager == null) {
            optionDialogManager = new OptionDialogManager(this);
        }
        return optionDialogManager;
    }

    public boolean hasOptionDialog() {
        // Creates the option dialog manager if needed, so the first back key can create it.
        return getOptionDialogManager().isShowing();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change applies the system UI again and re-adds the measuring listener.
        setupWindowListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupWindowListener();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupWindowListener();
    }

    static class MeasureScreenOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
       final BaseActivity activity;

       MeasureScreenOnPreDraw(final BaseActivity activity) {
          this.activity = activity;
       }

       // measures the screen once, then unregisters itself
       @Override
       public boolean onPreDraw() {
          activity.updateScreenParams();
          activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(activity.preDrawListener);
          // Returning false cancels this draw pass.
          return false;
       }
    }

    static class ShowNetworkError implements Runnable {
       final BaseActivity activity;
       final NetworkException exception;

       ShowNetworkError(final BaseActivity activity, final NetworkException exception) {
          this.activity = activity;
          this.exception = exception;
       }

       @Override
       public void run() {
          // The loading dialog is dismissed even when no error dialog follows.
          MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
          if(AppStateManager.isActivityAlive(activity)) {
             if(activity.started) {
                // The dialog needs all four conditions: the activity is alive, it is started, it
                // has a root task, and the exception is not null; the intent extras go along to
                // the dialog.
                if(AppStateManager.hasRootTask((Context) activity)) {
                   if(exception != null) {
                      MessageBoxFactory.handleNetworkException(activity, exception, activity.getIntent().getExtras());
                   }

                }
             }
          }
       }
    }

    static class ShowTypedToast implements Runnable {
       final BaseActivity activity;
       final String msg;
       final ToastType type;

       ShowTypedToast(final BaseActivity activity, final String msg, final ToastType type) {
          this.activity = activity;
          this.msg = msg;
          this.type = type;
       }

       @Override
       public void run() {
          // The toast replaces any loading dialog shown at the time.
          MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
          MessageBoxFactory.showTypedToast(activity, msg, type);
       }
    }

    static class UpdateContentView implements Runnable {
       final BaseActivity activity;
       final View contentView;

       UpdateContentView(final BaseActivity activity, final View contentView) {
          this.activity = activity;
          this.contentView = contentView;
       }

       @Override
       public void run() {
          SystemHelper.updateView(contentView);
       }
    }

    static class ForwardPermissionsResult implements Runnable {
       final BaseActivity activity;
       final int requestCode;
       final String[] permissions;
       final int[] grantResults;

       ForwardPermissionsResult(final BaseActivity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
          this.activity = activity;
          this.requestCode = requestCode;
          this.permissions = permissions;
          this.grantResults = grantResults;
       }

       @Override
       public void run() {
          SystemPermissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
       }
    }
}
