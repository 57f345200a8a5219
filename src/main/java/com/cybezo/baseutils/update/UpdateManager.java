/*
 * Checks whether a newer app version exists and registers the device, then turns the results into
 * dialogs or a background download. A singleton holds the application context. Update checks run
 * UpdateProcesser through TaskBuilder. Its result is given as status 0 or 1 to each listener
 * currently registered. Listeners post codes to the handler, which opens the new-version dialog
 * (0), starts UpdateService (1) or swaps the version-too-low box for a non-cancelable update
 * dialog (2). RegistClientID retries device registration. It then either shows the version-too-low
 * box or runs checkUpdate, using the shared registerThread, messageBox and listener list.
 */
package com.cybezo.baseutils.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class UpdateManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateManager instance;
    Context context;
    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that first called
     * getInstance. Messages: 0 opens the new-version dialog, 1 starts the download service, 2
     * replaces the version-too-low box with a non-cancelable new-version dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    CybezoRedirector.openNewVersionDialog(context, (UpdateResponse) msg.obj);
                    break;
                case 1:
                    startUpdateService(context, (UpdateResponse) msg.obj);
                    break;
                case 2:
                    // Code 2 is sent only by the listener created in showVersionTooLowDialog,
                    // after messageBox has been assigned there.
                    messageBox.dismiss();
                    CybezoRedirector.openNewVersionDialogCancelable(context, (UpdateResponse) msg.obj, false);
                    break;
            }
        }

    };
    BaseMessageBox messageBox;
    /**
     * Every listener registered here is notified on each result. The listeners created in this
     * class remove themselves on their first callback.
     */
    ArrayList<CybezoUpdateListener> listeners = new ArrayList<CybezoUpdateListener>();
    private RegistClientID registerThread;
    private UpdateProcesser updateProcesser = new UpdateProcesser();
    /**
     * Used when checkUpdateWithListener gets null. On status 0 it starts the download straight
     * away, with no dialog and no ignored-version check.
     */
    private CybezoUpdateListener defaultListener = new CybezoUpdateListener() {
        @Override
        public void onUpdateChecked(int statusCode, UpdateResponse updateResponse) {
            removeListener(this);
            if (statusCode == 0) {
                handler.sendMessage(handler.obtainMessage(1, updateResponse));
            }
        }
    };

    private UpdateManager() {

    }

    /**
     * Stores the application context, so the singleton keeps no activity alive. The context passed
     * on later calls is ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Does nothing when AppStateManager reports the UpdateService process as running, so a second
     * call does not start a second download.
     */
    public static void startUpdateService(Context context, UpdateResponse updateResponse) {
        if (!AppStateManager.isProcessRunning(context, UpdateService.SERVICE_NAME)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("updateResponse", updateResponse);
            context.startService(intent);
        }
    }

    /**
     * Posts through the handler so that the two-step verification screen is opened on the
     * handler's thread rather than on the RegistClientID thread. Nothing is posted for a null or
     * finishing activity.
     */
    private void showUpdateDialogLater(final BaseActivity activity, final boolean needGetPass) {
        if (activity != null && !activity.isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CybezoRedirector.openTwoStepVerify(activity, needGetPass);
                }
            });
        }
    }

    /**
     * The contains check keeps each listener to one entry, so defaultListener is notified once
     * even after several calls with null.
     */
    private void addListener(CybezoUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void removeListener(CybezoUpdateListener listener) {
        listeners.remove(listener);
    }


    /**
     * Registers its listener only when the network is available, yet clears the need-check flag
     * either way.
     */
    public void checkUpdate() {
        AppDebug.logDebug("UpdateManager", " ====================>>>> 检查友盟版本更新");
        if (SystemHelper.isNetworkAvailable(context)) {
            checkUpdateWithListener(new CybezoUpdateListener() {
                @Override
                public void onUpdateChecked(int statusCode, UpdateResponse updateResponse) {
                    AppDebug.logDebug("UpdateManager", " ===========================>>>>>>>>>>>>>>>>>> statusCode " + statusCode);
                    removeListener(this);
                    if (statusCode != 0) {
                        return;
                    }
                    // No dialog when the user ignored this version or when a message box, such as
                    // the version-too-low box, is on screen.
                    if (SettingProvider.isVersionIgnored(context, updateResponse.new_version) || (messageBox != null && messageBox.isVisible())) {
                        return;
                    }
                    handler.sendMessage(handler.obtainMessage(0, updateResponse));
                }
            });
        }
        SettingProvider.setNeedCheckUpdate(context, false);
    }

    /**
     * Each call runs the shared updateProcesser again. Whichever result arrives first is delivered
     * to every listener registered at that moment, including ones added for a later call.
     */
    public void checkUpdateWithListener(CybezoUpdateListener listener) {
        if (listener != null) {
            addListener(listener);
        } else {
            addListener(defaultListener);
        }
        TaskBuilder.getInstance().execute(updateProcesser);
    }

    public void showVersionTooLowDialog(final BaseActivity activity) {
        // The box is only built when none is visible, so repeated calls do not stack dialogs.
        if (messageBox == null || !messageBox.isVisible()) {
            messageBox = MessageBoxFactory.createAlertBoxWithListener(context.getString(R.string.version_too_low), context.getString(R.string.update), MessageBoxFactory.ALERT_TYPE.ERROR, context.getString(R.string.update_api_version_to_low), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A status of 1 is only logged. Status 0 posts code 2, which dismisses this
                    // box and opens the update dialog.
                    CybezoUpdateListener listener = new CybezoUpdateListener() {
                        @Override
                        public void onUpdateChecked(int statusCode, UpdateResponse updateResponse) {
                            removeListener(this);
                            if (statusCode == 1) {
                                AppDebug.logDebug("UpdateManager", " =================================>>>>>> 程序异常，最新版本API不支持");
                            } else {
                                handler.sendMessage(handler.obtainMessage(2, updateResponse));
                            }
                        }
                    };
                    if (context != null) {
                        checkUpdateWithListener(listener);
                    }
                }
            });
            // Non-cancelable, so the box can only be left through its update button.
            messageBox.setCancelable(false);
            messageBox.show(activity.getSupportFragmentManager(), "confirm");

        }
    }

    public void checkForceUpdate(BaseActivity activity, UpdateManager.CheckForceUpdateListener listener) {
        AppDebug.logDebug("UpdateManager", " ================================>>>>>>>>>>>>>>> checkNeedForceUpdate ");
        // If a registration thread is still alive, it keeps running and the listener passed here
        // is never called. A finished Thread cannot be restarted, so a dead one is replaced.
        if (registerThread == null || !registerThread.isAlive()) {
            registerThread = new RegistClientID(activity, true, listener);
        }
        if (!registerThread.isAlive()) {
            registerThread.start();
        }
    }

    /**
     * Same as checkForceUpdate but with forceCheck false and no listener, so a successful
     * registration ends in checkUpdate.
     */
    public void registerDeviceToken(BaseActivity activity) {
        AppDebug.logDebug("UpdateManager", " ================================>>>>>>>>>>>>>>> registerDeviceToken ");
        if (registerThread == null || !registerThread.isAlive()) {
            registerThread = new RegistClientID(activity);
        }
        if (!registerThread.isAlive()) {
            registerThread.start();
        }
    }

    /**
     * process asks the server about the installed version, and onResult turns the answer into a
     * status code for the listeners.
     */
    class UpdateProcesser extends BaseProcessable {
        @Override
        protected Object process(Bundle args) {
            Object result = null;
            String packageName = context.getPackageName();
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                String pkInfo = null;
                // With no signatures, pkInfo stays null and is sent as null.
                if (packageInfo.signatures != null) {
                    // Only the first signing certificate counts. Its MD5 digest is hex-encoded by
                    // SystemHelper.bytesToHex.
                    Signature sig = packageInfo.signatures[0];
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(sig.toByteArray());
                    byte[] digest = messageDigest.digest();
                    pkInfo = SystemHelper.bytesToHex(digest);
                }

                // The exception callback returns false for every error, so failures come back as a
                // null result.
                result = NetworkManager.getOrCreateInstance(context).checkAppVersion(packageInfo.versionCode, packageInfo.versionName, pkInfo, CustomizedInfo.getChannel(), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException networkException) {
                        return false;
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                // On either exception result stays null, which onResult reports as status 1.
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onResult(Object result) {
            UpdateResponse response = (UpdateResponse) result;
            int statusCode = 0;
            // Status 0 only for a non-null response whose update field equals "Yes" in any case.
            // For example, "yes" gives 0, while "No", a null field or a null result gives 1. The
            // response, possibly null, is passed along either way.
            if (result == null || !"Yes".equalsIgnoreCase(response.update)) {
                statusCode = 1;
            } else {
                statusCode = 0;
            }

            // listeners remove themselves while being notified, so iterate over a copy
            for (CybezoUpdateListener listener : new ArrayList<CybezoUpdateListener>(listeners)) {
                listener.onUpdateChecked(statusCode, response);
            }
        }
    }

    public interface CheckForceUpdateListener {
        void onResult(boolean isNeedForceUpdate);
    }

    /**
     * Worker thread that registers the device with the server. It reports availability to an
     * optional listener, or runs the update check when it was not started as a force check.
     */
    class RegistClientID extends Thread {
        BaseActivity activity;
        private boolean forceCheck;
        private CheckForceUpdateListener forceUpdateListener;

        RegistClientID(BaseActivity activity) {
            this.activity = activity;
            this.forceCheck = false;
            this.forceUpdateListener = null;
        }

        RegistClientID(BaseActivity activity, boolean forceCheck, CheckForceUpdateListener forceUpdateListener) {
            this.activity = activity;
            this.forceCheck = forceCheck;
            this.forceUpdateListener = forceUpdateListener;
        }

        public void run() {
            int count = 0;
            DataTypes.RegisterDeviceBundle response = null;
            // Polls once a second until the configuration value exists, because registerDevice is
            // called with it.
            while (CybezoApplication.getConfigValue() == null && !isInterrupted()) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // At most 20 attempts, each followed by a one-second sleep, and only while the
            // activity is alive and the thread is not interrupted. For example, 20 unsuccessful
            // attempts that raise no exception take about 20 seconds.
            while (activity != null && !activity.isFinishing() && !isInterrupted() && (response == null || !response.success) && count < 20) {
                response = NetworkManager.getOrCreateInstance(activity).registerDevice(activity, CybezoApplication.getConfigValue(), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException e) {
                        AppDebug.logDebug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败" + isInterrupted());
                        interrupt();
                        if (e.getExceptionType() == NetworkException.NetExcep.authentication_failed) {
                            interrupt();
                            if (activity != null && !activity.isFinishing()) {
                                activity.handleNetworkError(e);
                            }
                        } else if (NetworkException.NetExcep.need_to_open_two_step_verification.equals(e.getExceptionType())) {
                            interrupt();
                            // needGetPass is true for the "need to open" case and false for the
                            // "force to open" case below.
                            showUpdateDialogLater(activity, true);
                        } else if (NetworkException.NetExcep.force_to_open_two_step_verification.equals(e.getExceptionType())) {
                            interrupt();
                            showUpdateDialogLater(activity, false);
                        }
                        return true;
                    }
                });
                // The sleep also follows a successful attempt. If the interrupt flag was set by
                // handleException, sleep throws at once and the loop breaks.
                try {
                    sleep(1000);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
            // A success counts only if the thread was not interrupted and the activity is still
            // alive.
            if (response != null && response.success
                    && activity != null && !activity.isFinishing() && !isInterrupted()) {
                AppDebug.logDebug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息成功");
                // is_available false means this version is no longer accepted: the listener gets
                // false and the blocking version-too-low box is shown.
                if (!response.is_available) {
                    if (forceUpdateListener != null) {
                        forceUpdateListener.onResult(false);
                    }
                    if (activity != null) {
                        showVersionTooLowDialog(activity);
                    }
                } else {
                    // The listener gets true; the update check runs only when this was not
                    // started as a force check.
                    if (forceUpdateListener != null) {
                        forceUpdateListener.onResult(true);
                    }
                    if (!forceCheck) {
                        checkUpdate();
                    }
                }
            } else {
                AppDebug.logDebug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败");
            }
        }
    }
}
