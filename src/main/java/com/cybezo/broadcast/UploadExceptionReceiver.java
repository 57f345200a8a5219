/*
 * Turns upload failures received as broadcasts into reactions the user sees. A NetworkException in
 * the "exception" extra is handled by its type. Authentication and enterprise-expired errors force
 * a logout, token expiry is ignored, and other types show a localized toast, a system alert or the
 * raw message. Any other exception uses the "LocalContentItem" extra to report a missing source
 * file or a lost network. Every failure inside onReceive is caught and printed.
 */
package com.cybezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.CybezoApplication;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

/**
 * 上传异常的广播器
 */
public class UploadExceptionReceiver extends BroadcastReceiver {

    /**
     * Senders must use this action string, which is the configured package name with
     * ".upload.exception" appended.
     */
    public static final String uploadExceptionAction = CybezoConfiguration.packageName + ".upload.exception";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final Exception exception = (Exception) intent.getSerializableExtra("exception");
            AppDebug.logError("UploadExceptionReceiver", " ==============================>>>>>>>> onReceive EXCEPTION " + exception);
            exception.printStackTrace();
            if (exception instanceof NetworkException) {
                NetworkException exp = (NetworkException) exception;
                CybezoApplication application = CybezoApplication.getInstance();
                if (exp.getExceptionType() == NetworkException.NetExcep.authentication_failed) {
                    // With no application instance, no logout happens and nothing is shown.
                    if (application != null) {
                        //演示帐户使用单独的异常类型
                        if (SettingProvider.getContact(context).is_demo_user()) {
                            // Demo accounts get a fresh exception of type demo_aentication_failed
                            // instead of the original, so forceLogout sees a different type.
                            application.forceLogout(new NetworkException(NetworkException.NetExcep.demo_aentication_failed));
                        } else {
                            application.forceLogout(exp);
                        }
                    }
                } else if (exp.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
                    if (application != null) {
                        application.forceLogout(exp);
                    }
                } else if (exp.getExceptionType() == NetworkException.NetExcep.auth_token_expired) {

                } else {
                    // The original message is kept for the last branch below; it is shown only
                    // when the type matches none of the other cases and the message is non-empty.
                    String exMessage = exp.getMessage();
                    if (exp.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
                        // The exception's message is overwritten with localized text before it is
                        // toasted.
                        exp.setMessage(context.getString(R.string.upload_exception_folder_not_exist));
                        MessageBoxFactory.showTypedToast(context, exp.getMessage(), ToastType.error);
                    } else if (exp.getExceptionType() == NetworkException.NetExcep.resource_access_denied) {
                        exp.setMessage(context.getString(R.string.upload_exception_permission_denied));
                        MessageBoxFactory.showTypedToast(context, exp.getMessage(), ToastType.error);
                    } else if (exp.getExceptionType() == NetworkException.NetExcep.upload_file_has_error) {
                        // This type keeps the exception's own message and shows it in a system
                        // alert titled with the tips string, not in a toast.
                        MessageBoxFactory.showSystemAlert(context, context.getString(R.string.tips), exp.getMessage());
                    } else if (exMessage != null && !"".equals(exMessage))
                        MessageBoxFactory.showTypedToast(context, exMessage, ToastType.error);
                }
            } else {
                LocalItem item = (LocalItem) intent.getSerializableExtra("LocalContentItem");
                // The missing-file check comes first, so a deleted source is reported even when
                // the network is also down; if both checks pass, nothing is shown.
                if (!SystemHelper.isFileExist(item.getPath())) {
                    MessageBoxFactory.showTypedToast(context, context.getString(R.string.upload_exception_original_not_exist), ToastType.error);
                } else if (!SystemHelper.isNetworkAvailable(context)) {
                    MessageBoxFactory.showTypedToast(context, context.getString(R.string.exception_exception_know_host), ToastType.error);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
