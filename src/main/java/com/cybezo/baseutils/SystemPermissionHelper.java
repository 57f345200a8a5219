/*
 * Requests Android runtime permissions in three groups, each under its own request code: storage
 * plus phone state (1001), camera (1002) and microphone (1003). Basic and camera requests tell the
 * caller's RequestResultListener true at once if nothing is missing. Otherwise the listener waits
 * in pendingListeners until the activity passes the system callback to onRequestPermissionsResult.
 * A denial leads to a retry or to a per-group dialog held in a static field, which this package's
 * click and dismiss listeners read and clear; closing the basic dialog finishes the activity.
 */
package com.cybezo.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemPermissionHelper {

    /**
     * Storage-write and phone-state are requested together under code 1001, and both must be
     * granted for that group to count as held.
     */
    private static final String[] basicPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Shared with the dialog listeners in this package: set when a denial dialog is shown, used by
     * the click listeners to dismiss it, and reset to null by the matching dismiss listener.
     */
    static BaseMessageBox basicPermissionDialog;
    static BaseMessageBox cameraPermissionDialog;
    static BaseMessageBox voicePermissionDialog;

    /**
     * Maps each request code to the listener waiting on it; a second request with the same code
     * before the result arrives replaces the first listener.
     */
    private static HashMap<Integer, RequestResultListener> pendingListeners = new HashMap<>();

    /**
     * After this, results for earlier requests find no listener and are ignored.
     */
    public static void clearPendingListeners() {
        pendingListeners.clear();
    }

    public static void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means a result is used only once; an unknown or cleared code finds
        // null and nothing happens.
        RequestResultListener pendingListener = pendingListeners.remove(requestCode);
        if (pendingListener != null) {
            // Checks the current grant state of the returned permissions rather than grantResults;
            // an empty permissions array makes hasPermissions return false on M and above, so it
            // counts as a denial.
            if (hasPermissions(activity, permissions)) {
                pendingListener.onResult(true);
                return;
            }
            // Any exception from the denial handling is printed and not rethrown; codes other than
            // 1001 to 1003 get no callback.
            try {
                if (1001 == requestCode) {
                    handleBasicPermissionDenied(activity, pendingListener);
                } else if (1002 == requestCode) {
                    showCameraPermissionDeniedDialog(activity, pendingListener);
                } else if (1003 == requestCode) {
                    showVoicePermissionDeniedDialog(activity, pendingListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True from the helper means nothing needed asking, so the listener is told at once; otherwise
     * the answer comes through onRequestPermissionsResult.
     */
    public static void requestBasicPermissions(BaseActivity activity, RequestResultListener resultListener) {
        if (requestPermissionsIfNeeded(activity, basicPermissions, 1001, resultListener))
            resultListener.onResult(true);
    }

    /**
     * Returns false as soon as one permission lacks a rationale, so all must have one; a null or
     * empty array, or a version below M, returns true.
     */
    public static boolean shouldShowPermissionRationale(Activity context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                        return false;
                    }
                }
                return true;
            }
            return true;

        } else
            return true;
    }

    /**
     * On M and above this is true only when each listed permission is granted, and a null or empty
     * list gives false; below M every call returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
            return false;

        } else
            return true;
    }

    /**
     * Its listener discards the outcome, so callers use only the returned flag.
     */
    public static boolean requestVoicePermission(BaseActivity activity) {
        return requestVoicePermission(activity, new EmptyResultListener());
    }

    /**
     * Returns true if already granted; otherwise the later result goes to the given listener.
     */
    static boolean requestVoicePermission(BaseActivity activity, RequestResultListener listener) {
        return requestPermissionsIfNeeded(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                1003, listener);
    }

    /**
     * Asks only for the missing subset: for example, with storage granted and phone state not,
     * only phone state is requested under 1001. It returns true when nothing was requested, which
     * includes versions below M and a null or empty array.
     */
    private static boolean requestPermissionsIfNeeded(BaseActivity context, String[] permissions, int requestCode, RequestResultListener listener) {
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null && permissions.length > 0) {
                List<String> requestList = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                        requestList.add(permission);
                }
                if (requestList.size() > 0) {
                    allGranted = false;
                    // A zero-length array lets toArray allocate one of the right size.
                    String[] newPermissions = new String[0];
                    // With a null listener the request still goes out, but no result is delivered
                    // for it.
                    if (listener != null)
                        pendingListeners.put(requestCode, listener);
                    ActivityCompat.requestPermissions(context, requestList.toArray(newPermissions), requestCode);
                }
            }
        }
        return allGranted;
    }

    public static void requestCameraPermission(BaseActivity context, RequestResultListener resultListener) {
        if (requestPermissionsIfNeeded(context, new String[]{Manifest.permission.CAMERA}, 1002, resultListener)) {
            resultListener.onResult(true);
        }
    }

    private static void handleBasicPermissionDenied(BaseActivity activity, RequestResultListener resultListener) {
        // While the user can still be asked, the request repeats and puts the same listener under
        // 1001 again.
        if (shouldShowPermissionRationale(activity, basicPermissions)) {
            requestBasicPermissions(activity, resultListener);
        } else {
            // Otherwise the caller hears false first, then a dialog points to settings, and
            // dismissing it finishes the activity.
            resultListener.onResult(false);
            basicPermissionDialog = MessageBoxFactory.createInfoBoxWithListener(activity.getString(R.string.tips), activity.getString(R.string.setting), activity.getString(R.string.tip_permission_request_basic, activity.getString(R.string.app_name)), new BasicDialogSettingsClickListener(activity));
            basicPermissionDialog.setDismissListener(new BasicDialogDismissListener(activity));
            basicPermissionDialog.show(activity.getSupportFragmentManager(), "dialog_after_basic_permission_denied");
        }
    }

    private static void showCameraPermissionDeniedDialog(BaseActivity activity, RequestResultListener listener) {
        // Camera denial goes straight to a dialog, and the listener gets its answer from
        // CameraDialogClickListener rather than here.
        cameraPermissionDialog = MessageBoxFactory.createSimpleTipsBox(activity.getString(R.string.tips), activity.getString(R.string.setting), activity.getString(R.string.know),
                activity.getString(R.string.tip_permission_request_camera, activity.getString(R.string.app_name)), new CameraDialogClickListener(activity, listener));
        cameraPermissionDialog.setDismissListener(new CameraDialogDismissListener());
        cameraPermissionDialog.show(activity.getSupportFragmentManager(), "dialog_after_camera_permission_denied");
    }

    private static void showVoicePermissionDeniedDialog(final BaseActivity activity, final RequestResultListener listener) {
        // Same pattern as the camera dialog; VoiceDialogClickListener decides between asking again
        // and opening settings.
        voicePermissionDialog = MessageBoxFactory.createSimpleTipsBox(activity.getString(R.string.tips), activity.getString(R.string.setting),
                activity.getString(R.string.know), activity.getString(R.string.tip_permission_request_voice,
                        activity.getString(R.string.app_name)), new VoiceDialogClickListener(activity,listener));
        voicePermissionDialog.setDismissListener(new VoiceDialogDismissListener());
        voicePermissionDialog.show(activity.getSupportFragmentManager(), "dialog_after_voice_permission_denied");
    }

    /**
     * Receives true when every requested permission is held and false on denial.
     */
    public interface RequestResultListener {
        void onResult(boolean hasPermission);
    }

}
