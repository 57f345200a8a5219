/*
 * Builds and shows the app's dialogs, loading overlays, toasts and system alerts, and turns
 * network errors into the matching feedback for the user. Each factory method fills a serializable
 * Creater with titles, button texts, layout and type. It stores the Creater in the fragment's
 * arguments Bundle under "creater", along with optional extras, attaches any non-null OK and
 * cancel listeners, and returns the box unshown. Loading overlays all share the "_loading_dialog"
 * tag so later calls can find and dismiss them. handleNetworkException routes each error type to a
 * forced logout, a single shared alert or an error toast, and the static wifiOnlyBox and
 * noSpaceBox fields stop a second copy of their dialog from being shown while one is open.
 */
package com.cybezo.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.getui.MessageNotifyDialog;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBoxFactory {
    /**
     * Each field holds the instance currently on screen, or null. The show code creates a new box
     * only while its field is null, and the box's dismiss listener resets the field so the next
     * request can show again.
     */
    protected static BaseMessageBox wifiOnlyBox, noSpaceBox;
    // Activities in front of which no system alert is started
    private static ArrayList<String> dialogActivityNames = new ArrayList<>();

    static {
        // These are fully qualified class names, matched against the top activity's class name in
        // isTopActivityInList.
        dialogActivityNames.add(FileCommentListActivity.class.getName());
        dialogActivityNames.add(ReviewCommentListActivity.class.getName());
        dialogActivityNames.add(MessageNotifyDialog.class.getName());
    }

    /**
     * Returns an unshown text-input box. Optional values only reach the Bundle when set: a null or
     * empty hint or default content, an inputType of -1 and a maxLength of zero or less leave
     * their keys out, so SimpleEditTextMessageBox keeps the layout's own settings. Passing a
     * watcher replaces the built-in one that toggles OK, because that one is only added when no
     * watcher is registered.
     */
    public static BaseEditTextMessageBox createEditTextBox(String title, String okText,
                                                           String cancelText, String defaultContent, String hint, int inputType, int maxLength, TextWatcher watcher, View.OnClickListener okListener,
                                                           View.OnClickListener cancelListener) {
        Creater creater = new Creater();
        creater.mTitle = title;
        creater.okText = okText;
        creater.cancelText = cancelText;
        Bundle bundle = new Bundle();
        bundle.putSerializable("creater", creater);
        if (hint != null && !"".equals(hint))
            bundle.putString("textHint", hint);
        if (inputType != -1)
            bundle.putInt("inputType", inputType);
        if (defaultContent != null && !"".equals(defaultContent))
            bundle.putString("defaultContent", defaultContent);
        if (maxLength > 0) {
            bundle.putInt("maxLength", maxLength);
        }
        SimpleEditTextMessageBox box = new SimpleEditTextMessageBox();
        box.setArguments(bundle);
        // Watchers are only stored here and are attached to the EditText when createContentView
        // runs.
        if (watcher != null) {
            box.addTextWatcher(watcher);
        }
        if (okListener != null)
            box.setOkListener(okListener);
        if (cancelListener != null)
            box.setCancelListener(cancelListener);
        return box;
    }

    /**
     * Builds an error alert with only an OK button, using the app's "tips" and "ok" strings.
     * Passing false makes it neither cancelable nor closed by an outside touch, so the user must
     * press OK.
     */
    public static BaseMessageBox createErrorBox(Context context, String content, View.OnClickListener okListener) {
        return createFullAlertBox(context.getResources().getString(R.string.tips),
                context.getResources().getString(R.string.ok),
                null,
                ALERT_TYPE.ERROR, content, false, okListener, null);
    }

    /**
     * Builds a generic box whose body SimpleBaseMessageBox inflates from creater.content_id, so
     * the caller must set that to a layout resource. Null listeners are skipped, leaving the box's
     * defaults in place.
     */
    public static BaseMessageBox createBox(Creater creater,
                                           View.OnClickListener okListener, View.OnClickListener cancelListener) {
        SimpleBaseMessageBox messageBox = new SimpleBaseMessageBox();
        if (okListener != null)
            messageBox.setOkListener(okListener);
        if (cancelListener != null)
            messageBox.setCancelListener(cancelListener);

        Bundle bundle = new Bundle();
        // Fragment arguments are kept when the system recreates the fragment, so the Creater
        // survives along with them.
        bundle.putSerializable("creater", creater);
        messageBox.setArguments(bundle);
        return messageBox;

    }

    /**
     * Builds a single-button alert on the standard tips layout, with content going into that
     * layout's boldText view. The box can be closed with the back button or an outside touch.
     */
    public static BaseMessageBox createAlertBox(String title, String okText,
                                                ALERT_TYPE type, String content) {

        return createTipsBox(title, null, type, okText, null, R.layout.simple_dialog_tips, content, true,
                null, null);

    }

    public static BaseMessageBox createAlertBoxWithListener(String title, String okText,
                                                            ALERT_TYPE type, String content, View.OnClickListener okListener) {

        return createTipsBox(title, null, type, okText, null, R.layout.simple_dialog_tips, content, true,
                okListener, null);

    }

    public static BaseMessageBox createInfoBox(String title, String okText, String content) {
        return createTipsBox(title, null, ALERT_TYPE.INFO, okText, null, R.layout.simple_dialog_tips, content, true,
                null, null);
    }

    /**
     * Uses the caller's layout in place of the tips layout and passes null content. If that layout
     * has a boldText view, its text is set to null.
     */
    public static BaseMessageBox createInfoBoxWithLayout(String title, String subTitle, String okText, int layoutId, boolean cancelable) {
        return createTipsBox(title, subTitle, ALERT_TYPE.INFO, okText, null, layoutId, null, cancelable,
                null, null);
    }

    public static BaseMessageBox createInfoBoxWithListener(String title, String okText, String content, View.OnClickListener okListener) {
        return createTipsBox(title, null, ALERT_TYPE.INFO, okText, null, R.layout.simple_dialog_tips, content, true,
                okListener, null);
    }


    /**
     * Works like createBox, except that the Creater is filled here from the given texts and layout
     * id.
     */
    public static BaseMessageBox createContentBox(String title, String okText,
                                                  String cancelText, View.OnClickListener okListener,
                                                  View.OnClickListener cancelListener, int content_id) {
        Creater creater = new Creater();
        creater.mTitle = title;
        creater.okText = okText;
        creater.cancelText = cancelText;
        creater.content_id = content_id;
        return createBox(creater, okListener, cancelListener);
    }

    /**
     * The most general alert builder: it exposes every tips option except subtitle and layout.
     * cancelOnBlankTouched decides both outside-touch and back-button closing.
     */
    public static BaseMessageBox createFullAlertBox(String title, String okText, String cancelText,
                                                    ALERT_TYPE type, String content, boolean cancelOnBlankTouched, View.OnClickListener okListener,
                                                    View.OnClickListener cancelListener) {

        return createTipsBox(title, null, type, okText, cancelText, R.layout.simple_dialog_tips, content, cancelOnBlankTouched,
                okListener, cancelListener);
    }

    /**
     * Delegates to createTextViewBox, where des becomes the displayed text and mSubmitListener the
     * OK listener.
     */
    public static BaseMessageBox createSimpleTipsBox(String title, String okText,
                                                     String cancelText, String des, View.OnClickListener mSubmitListener) {

        return createTextViewBox(title, okText, cancelText, des, mSubmitListener, null);

    }

    /**
     * Shared builder behind the alert, info and subtitle variants. cancelOnBlankTouched goes into
     * both Creater flags and the fragment's own setCancelable, so a single flag decides whether
     * back and outside touches close the box.
     */
    private static BaseMessageTips createTipsBox(String title, String subTitle, ALERT_TYPE type,
                                                 String okText, String cancelText, int contentId, String defaultContent, boolean cancelOnBlankTouched,
                                                 View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Creater creater = new Creater();
        creater.mTitle = title;
        creater.okText = okText;
        creater.cancelText = cancelText;
        creater.subTitle = subTitle;
        creater.type = type;
        creater.content_id = contentId;
        creater.cancelOnTouchOutside = cancelOnBlankTouched;
        creater.cancelable = cancelOnBlankTouched;
        SimpleBaseMessageTips messageTips = new SimpleBaseMessageTips();
        if (okListener != null)
            messageTips.setOkListener(okListener);
        if (cancelListener != null)
            messageTips.setCancelListener(cancelListener);
        messageTips.setCancelable(cancelOnBlankTouched);
        Bundle bundle = new Bundle();
        bundle.putSerializable("creater", creater);
        // The key is put even when the value is null, so it always exists and
        // SimpleBaseMessageTips always sets the boldText view if present, possibly to null.
        bundle.putString("defaultContent", defaultContent);
        messageTips.setArguments(bundle);
        return messageTips;

    }

    /**
     * Always inflates simple_dialog_tips and never reads content_id; defaultContent is shown in
     * its boldText view.
     */
    public static BaseTextViewMessageBox createTextViewBox(String title, String okText,
                                                           String cancelText, String defaultContent, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Creater creater = new Creater();
        creater.mTitle = title;
        creater.okText = okText;
        creater.cancelText = cancelText;
        SimpleTextViewMessageBox messageBox = new SimpleTextViewMessageBox();
        if (okListener != null)
            messageBox.setOkListener(okListener);
        if (cancelListener != null)
            messageBox.setCancelListener(cancelListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("creater", creater);
        bundle.putString("defaultContent", defaultContent);
        messageBox.setArguments(bundle);
        return messageBox;
    }

    /**
     * The type a Creater carries; a Creater is INFO unless set otherwise.
     */
    public enum ALERT_TYPE {
        ALERT, ERROR, WORING, INFO;
    }

    public static void showToast(Context context, String message) {
        showTypedToast(context, message, ToastType.info);
    }

    /**
     * Info shows a plain toast and error shows a toast with the prompt icon; any other ToastType
     * shows nothing. Both go through MessageToast, so MessageToast.initHandler must have run
     * first.
     */
    public static void showTypedToast(Context context, String message, ToastType toastType) {
        if (toastType == ToastType.info)
            MessageToast.showMessage(context, message);
        else if (toastType == ToastType.error) {
            MessageToast.showMessageWithIcon(context, message, R.drawable.vector_prompt);
        }
    }

    /**
     * Starts SystemAlertDialog as an activity, so an alert can be raised from any context. It is
     * skipped when one of the listed activities is already on top, so such a screen is not
     * covered.
     */
    public static void showSystemAlert(Context context, String title, String content) {
        if (!isTopActivityInList(context)) {
            Intent intent = new Intent(context, SystemAlertDialog.class);
            Creater creater = new Creater();
            creater.mTitle = title;
            creater.okText = context.getString(R.string.ok);
            creater.content = content;
            intent.putExtra("creater", creater);
            // NEW_TASK is required to start an activity from a context that is not an activity.
            // CLEAR_TOP brings a SystemAlertDialog already in the task back to the top, closing
            // the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


    public static void showLoading(FragmentManager manager, String content) {
        showLoadingCancelable(manager, content, true);
    }

    public static void showSuccessLoading(FragmentManager manager, String content) {
        showSuccessLoadingWithListener(manager, content, null);
    }

    /**
     * The listener is optional and is called from the success box's dismiss listener when that box
     * goes away.
     */
    public static void showSuccessLoadingWithListener(FragmentManager manager, String content, OnLoadingDialogDismissedListener listener) {
        showLoadingWithState(manager, "state_success", content, listener);
    }

    public static void showFaultLoading(FragmentManager manager, String content) {
        showFaultLoadingWithListener(manager, content, null);
    }

    public static void showFaultLoadingWithListener(FragmentManager manager, String content, OnLoadingDialogDismissedListener listener) {
        showLoadingWithState(manager, "state_fault", content, listener);
    }

    /**
     * Any state other than "state_success" is shown as a failure. All loading variants share the
     * "_loading_dialog" tag, which isLoadingShown and dismissLoading depend on; the result box
     * takes the place of the spinner shown under it.
     */
    private static void showLoadingWithState(FragmentManager manager, String state, String content, final OnLoadingDialogDismissedListener listener) {
        LoadingBuilder.dismiss(manager, "_loading_dialog");
        LoadingBuilder.builder().setMessage(content).setType("state_success".equals(state) ? LoadingBuilder.Type.success : LoadingBuilder.Type.fail)
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) listener.onLoadingDialogDismissed();
                    }
                }).build().show(manager, "_loading_dialog");
    }

    public static void showLoadingCancelable(FragmentManager manager, String content, boolean cancelable) {
        showLoadingWithCancelListener(manager, content, cancelable, null);
    }

    /**
     * Shows the spinner under the shared tag, so isLoadingShown and dismissLoading can reach it;
     * the cancel listener is handed to the builder as given, including null.
     */
    public static void showLoadingWithCancelListener(FragmentManager manager, String content, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingBuilder.builder().setMessage(content).setCancelable(cancelable).setCancelListener(cancelListener).build().show(manager, "_loading_dialog");
    }

    /**
     * Callback for the success and fault variants, fired from the result box's dismiss listener.
     */
    public static interface OnLoadingDialogDismissedListener {
        public void onLoadingDialogDismissed();
    }

    /**
     * Serializable so one instance can travel in a fragment's arguments Bundle or as an Intent
     * extra for SystemAlertDialog. content_id is a layout resource for the body, and content is
     * the text that showSystemAlert sets.
     */
    public static class Creater implements Serializable {
        public ALERT_TYPE type = ALERT_TYPE.INFO;
        public String mTitle;
        public String subTitle;
        public int content_id;
        public String content;
        public String okText;
        public String cancelText;
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside = true;
    }

    /**
     * Shows a Wi-Fi-only dialog unless one is already open. A call made while one is open, or with
     * a null bundle, does nothing, and the bundle becomes the dialog's arguments.
     */
    public static void showWifiOnlyDialog(final BaseActivity activity, Bundle bundle) {
        if (wifiOnlyBox == null && bundle != null) {
            wifiOnlyBox = new WifyOnlyDialog();
            wifiOnlyBox.setArguments(bundle);
            wifiOnlyBox.show(activity.getSupportFragmentManager(), "wifyonly");
            wifiOnlyBox.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    wifiOnlyBox = null;
                }
            });
        }
    }

    /**
     * Nothing is shown without an activity or an exception, or while the app is in the background,
     * and expired share links are ignored. The remaining checks run in order: failed
     * authentication logs out, an expired enterprise forces logout at once, quota and
     * admin-deletion errors share one alert, host errors show a connectivity toast, and anything
     * else toasts its message.
     */
    public static void handleNetworkException(final BaseActivity activity,
                                              final NetworkException exception, Bundle bundle) {
        if (activity == null || AppStateManager.getInstance().isInBackground() || exception == null)
            return;
        if (NetExcep.share_link_expired.equals(exception.getExceptionType())) {
            return;
        }
        if (exception.getExceptionType() == NetExcep.authentication_failed) {
            // confirmLogout runs inside a TaskBuilder task. Any exception it reports comes back
            // into this method with a null bundle.
            TaskBuilder.getInstance().execute(new BaseProcessable() {

                @Override
                protected Object process(Bundle data) {
                    NetworkManager.getOrCreateInstance(activity).confirmLogout(new ExceptionHandleCallBack() {
                        @Override
                        public boolean handleException(final NetworkException exception) {
                            handleNetworkException(activity, exception, null);
                            return true;
                        }
                    });
                    return true;
                }

                @Override
                protected void onResult(Object holder) {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // forceLogout is posted to the main looper, so it runs on the UI thread
                    // whatever thread delivers onResult. Demo users are logged out with
                    // demo_aentication_failed instead of the received exception.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((CybezoApplication) activity.getApplication()).forceLogout(SettingProvider.getContact(activity).is_demo_user() ? new NetworkException(NetExcep.demo_aentication_failed) : exception);
                        }
                    });
                }
            });
        } else if (exception.getExceptionType() == NetExcep.enterprise_expired) {
            ((CybezoApplication) activity.getApplication())
                    .forceLogout(exception);
        } else if (exception.getExceptionType() == NetExcep.nomore_free_space
                || exception.getExceptionType() == NetExcep.cannot_delete_union_admin
                || exception.getExceptionType() == NetExcep.cannot_delete_department_director
                || exception.getExceptionType() == NetExcep.cannot_delete_admin) {
            Resources resources = activity.getResources();
            // Four error types share one alert. While noSpaceBox is non-null, a further error of
            // these types is dropped instead of stacking dialogs, and the dismiss listener clears
            // the field.
            if (noSpaceBox == null) {
                noSpaceBox = MessageBoxFactory.createAlertBox(
                        resources.getString(R.string.tips), resources.getString(R.string.ok),
                        ALERT_TYPE.ERROR, exception.getMessage());
                noSpaceBox
                        .setDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                noSpaceBox = null;
                            }
                        });
                noSpaceBox.show(activity.getSupportFragmentManager(),
                        "nospace");
            }
        } else if (exception.getExceptionType() == NetExcep.exception_know_host) {
            // If the device still reports a network, the toast suggests a timeout and retry;
            // otherwise it shows the exception_exception_know_host text.
            if (SystemHelper.isNetworkAvailable(activity))
                showTypedToast(activity, activity.getString(R.string.exception_time_out_and_retry), ToastType.error);
            else
                showTypedToast(activity, activity.getString(R.string.exception_exception_know_host), ToastType.error);
        } else {
            // Fallback for every other type: a null or empty message shows nothing.
            String reason = exception.getMessage();
            if (!TextUtils.isEmpty(reason))
                showTypedToast(activity, reason, ToastType.error);
        }
    }

    /**
     * Returns true only when the top activity of the most recent task is in dialogActivityNames.
     * getRunningTasks(1) yields at most one task, and a null or empty result counts as not listed,
     * so showSystemAlert goes ahead.
     */
    public static boolean isTopActivityInList(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activityTask = activityManager.getRunningTasks(1);
        if (activityTask == null || activityTask.isEmpty())
            return false;
        ActivityManager.RunningTaskInfo topActivityTask = activityTask.get(0);
        return dialogActivityNames.contains(topActivityTask.topActivity.getClassName());
    }

    /**
     * Looks up the loading box by the shared "_loading_dialog" tag, which every show variant above
     * uses.
     */
    public static boolean isLoadingShown(FragmentManager manager) {
        return LoadingBuilder.isShown(manager, "_loading_dialog");
    }

    public static void dismissLoading(FragmentManager fragmentManager) {
        LoadingBuilder.dismiss(fragmentManager, "_loading_dialog");
    }

    /**
     * Returns true when there is no network, after reporting it through the exception_know_host
     * branch; that branch then shows the exception_exception_know_host toast. A false result means
     * the caller can go on.
     */
    public static boolean checkNetworkAndReport(BaseActivity context) {
        if (!SystemHelper.isNetworkAvailable(context)) {
            handleNetworkException(context, new NetworkException(NetExcep.exception_know_host), context.getIntent()
                    .getExtras());
            return true;
        }

        return false;
    }

    /**
     * The subtitle stays null here: content becomes the body text and the listener becomes the OK
     * listener.
     */
    public static BaseMessageBox createSubtitleBox(String title, String okText, String cancelText, String content,
                                                   View.OnClickListener listener) {
        return createTipsBox(title, null, ALERT_TYPE.INFO, okText, cancelText, R.layout.simple_dialog_tips, content, true, listener, null);
    }

    /**
     * The body is whatever layout creater.content_id names, inflated without a parent view.
     */
    public static class SimpleBaseMessageBox extends BaseMessageBox {
        @Override
        public View createContentView(LayoutInflater inflater) {
            View contentView = inflater.inflate(creater.content_id, null);
            return contentView;
        }
    }

    public static class SimpleBaseMessageTips extends BaseMessageTips {
        @Override
        public View createContentView(LayoutInflater inflater) {
            View contentView = inflater.inflate(creater.content_id, null);
            Bundle bundle = getArguments();
            // The key is present for every box built by createTipsBox, even with null content. The
            // boldText view is optional, so custom layouts without it are left unchanged.
            if (bundle.containsKey("defaultContent")) {
                TextView textView = (TextView) contentView.findViewById(R.id.boldText);
                if (textView != null)
                    textView.setText(bundle.getString("defaultContent"));
            }
            return contentView;
        }
    }

    public static class SimpleEditTextMessageBox extends BaseEditTextMessageBox {
        private EditText editText;
        private ArrayList<TextWatcher> watchers = new ArrayList<>();

        /**
         * Applies the optional Bundle settings in order: hint, input type, length limit, then the
         * default text.
         */
        @Override
        public View createContentView(LayoutInflater inflater) {
            View contentView = inflater.inflate(R.layout.dlg_edittext, null);
            editText = (EditText) contentView.findViewById(R.id.edit_name);
            Bundle bundle = getArguments();
            if (bundle.containsKey("textHint"))
                editText.setHint(bundle.getString("textHint"));
            if (bundle.containsKey("inputType"))
                editText.setInputType(bundle.getInt("inputType"));
            // The LengthFilter caps typed and pasted text at maxLength characters and replaces any
            // filters set by the layout.
            if (bundle.containsKey("maxLength"))
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bundle.getInt("maxLength"))});
            String originalText = "";
            if (bundle.containsKey("defaultContent")) {
                originalText = bundle.getString("defaultContent", "");
                editText.setText(originalText);
                // Moves the cursor to the end of the default text.
                editText.setSelection(editText.getEditableText().length());
            }
            // Captured for the watcher below. It stays "" when no default was given, and then any
            // non-blank text enables OK.
            final String initialText = originalText;
            // Default watcher: OK is enabled only for non-empty text that differs from the initial content
            if (watchers.size() <= 0)
                watchers.add(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s.toString().trim();
                        // Trimmed text is compared with the untrimmed initial value. With the
                        // default "Report", typing " Report " trims back to "Report" and disables
                        // OK again.
                        if ("".equals(text) || text.equals(initialText))
                            setOkEnabled(false);
                        else
                            setOkEnabled(true);
                    }

                });
            // Watchers are attached after setText, so filling in the default text does not fire
            // them.
            for (TextWatcher textWatcher : watchers)
                editText.addTextChangedListener(textWatcher);

            return contentView;
        }

        @Override
        public EditText getEditText() {
            return editText;
        }

        public void addTextWatcher(TextWatcher watcher) {
            watchers.add(watcher);
        }

        /**
         * The caller's watchers are dropped when the fragment detaches, so a content view created
         * afterwards gets only the built-in watcher.
         */
        @Override
        public void onDetach() {
            super.onDetach();
            watchers.clear();
        }

        /**
         * OK is disabled on every resume and stays so until an edit makes the watcher enable it.
         * For example, with the default "Report", OK only enables once the text becomes something
         * else non-blank.
         */
        @Override
        public void onResume() {
            super.onResume();
            setOkEnabled(false);
        }
    }

    /**
     * The body is always simple_dialog_tips with defaultContent in boldText, and a null default
     * leaves that text empty.
     */
    public static class SimpleTextViewMessageBox extends BaseTextViewMessageBox {
        @Override
        public View createContentView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.simple_dialog_tips, null);
            TextView textView = (TextView) view.findViewById(R.id.boldText);
            if (textView != null) {
                Bundle budle = getArguments();
                textView.setText(budle.getString("defaultContent"));
            }
            return view;
        }
    }

}
