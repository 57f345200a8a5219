/*
 * Collects a message, a type, a cancelable flag and two listeners through chained setters. build()
 * puts message and type into a LoadingDialog's arguments and sets the flag and listeners on the
 * fragment directly. The dialog shows a spinner for Type.loading. For the other types it shows an
 * icon and closes itself RESULT_SHOW_TIME ms after its view is created. The static dismiss and
 * isShown find the dialog by the tag it was shown under.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

/**
 * Builds the small modal loading dialog: a spinner with a message while work runs, or a success or
 * failure icon with a message that closes itself after a moment.
 */
public class LoadingBuilder {
    /**
     * How long a success or failure dialog stays up.
     */
    private static final long RESULT_SHOW_TIME = 1500;

    /**
     * Null by default, in which case the dialog hides its text view.
     */
    private String message;
    /**
     * The builder starts as a spinner unless setType changes it.
     */
    private Type type = Type.loading;
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public enum Type {
        loading, success, fail
    }

    public static LoadingBuilder builder() {
        return new LoadingBuilder();
    }

    public LoadingBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    public LoadingBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public LoadingBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public LoadingDialog build() {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putSerializable("type", type);
        dialog.setArguments(bundle);
        // This flag governs cancelling by the back key. Touches outside never cancel, because
        // onCreateDialog turns them off.
        dialog.setCancelable(cancelable);
        // The listeners are held only in fields, not in the arguments, so a LoadingDialog that the
        // system recreates has none.
        dialog.cancelListener = cancelListener;
        dialog.dismissListener = dismissListener;
        return dialog;
    }

    /**
     * Closes the loading dialog shown under tag, if there is one.
     */
    public static void dismiss(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // Any DialogFragment under the tag is closed, not only a LoadingDialog. The state-loss
        // variant lets this run even after the host has saved its state.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static boolean isShown(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A dialog whose removal is under way reports false. show() commits its transaction
        // asynchronously, so straight after show() this can still be false.
        return fragment instanceof LoadingDialog && fragment.isAdded() && !fragment.isRemoving();
    }

    public static class LoadingDialog extends DialogFragment {
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.loading_dialog, container, false);
            Type type = (Type) getArguments().getSerializable("type");
            View progress = root.findViewById(R.id.loading_dialog_progress);
            ImageView icon = (ImageView) root.findViewById(R.id.loading_dialog_icon);
            TextView text = (TextView) root.findViewById(R.id.loading_dialog_text);
            String message = getArguments().getString("message");
            text.setText(message);
            text.setVisibility(message == null ? View.GONE : View.VISIBLE);
            // Any type other than loading or success, including null from setType(null), shows the
            // prompt icon used for failures.
            if (type == Type.loading) {
                progress.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(type == Type.success ? R.drawable.vector_realname_verify_success : R.drawable.vector_prompt);
                // The timer is posted on the root view and checks isAdded. A dialog already closed
                // by the user or by dismiss therefore does nothing when the timer fires.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                }, RESULT_SHOW_TIME);
            }
            return root;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // onCancel runs only for cancels; onDismiss below runs on every close, including the
            // timed one.
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }
}
