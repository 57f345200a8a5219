/*
 * Builds a simple text dialog with up to two buttons and shows it as a support DialogFragment. The
 * Builder collects texts, two flags and listeners; build applies defaults to any flag left unset
 * and returns an immutable parameter object. show places that object in the fragment arguments
 * under "build_params", shows SimpleDialog and then passes it the listeners directly. SimpleDialog
 * reads the parameters in onCreate, and in onCreateView it applies the flags, inflates the layout,
 * binds its annotated views and lets updateContent decide which texts and buttons appear. Button
 * clicks report DialogInterface button codes to the click listener.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;

public class SimpleDialogBuilder implements Serializable {
    /**
     * The texts are final once built; only the two flags stay mutable.
     */
    final String title;
    final String content;
    final String subContent;
    final String cancelText;
    final String okText;
    boolean cancelOnTouchOutside;
    boolean cancelable;

    /**
     * Transient so they are left out when the object is serialized; show hands them to the
     * fragment through its setters instead of the bundle.
     */
    final transient DialogInterface.OnClickListener clickListener;
    final transient DialogInterface.OnDismissListener dismissListener;
    final transient DialogInterface.OnCancelListener cancelListener;

    SimpleDialogBuilder(String title, String content, String subContent, String cancelText, String okText, boolean cancelOnTouchOutside, boolean cancelAble, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.content = content;
        this.subContent = subContent;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelable = cancelAble;
        this.clickListener = clickListener;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * setArguments must come before show so onCreate can read "build_params". The listeners are
     * set right after show, which works because DialogFragment.show commits its transaction
     * asynchronously, so the fragment's lifecycle methods run later.
     */
    public DialogFragment show(FragmentManager fm, String tag) {
        SimpleDialog dialog = new SimpleDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("build_params", this);
        dialog.setArguments(bundle);
        dialog.show(fm, tag);
        dialog.setOnClickListener(clickListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Both defaults are true, so a builder that never calls the flag setters yields a dialog
     * cancellable by back press and by outside touch.
     */
    static boolean defaultCancelOnTouchOutside(){
        return true;
    }

    static boolean defaultCancelable(){
        return true;
    }

    public static class Builder {
        private String title;
        private String content;
        private String subContent;
        private String cancelText;
        private String okText;
        private boolean cancelOnTouchOutside;
        /**
         * These "Set" flags tell false chosen by the caller apart from never set: no setCancelable
         * call gives true, while setCancelable(false) gives false.
         */
        private boolean cancelOnTouchOutsideSet;
        private boolean cancelable;
        private boolean cancelableSet;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        Builder() {
            super();
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            this.cancelOnTouchOutsideSet = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.cancelableSet = true;
            return this;
        }

        // Flags that were never set fall back to the builder's defaults.
        public SimpleDialogBuilder build() {
            // No setter sets cancelListener, so the cancel listener is always null.
            return new SimpleDialogBuilder(this.title, this.content, this.subContent, this.cancelText, this.okText,
                    this.cancelOnTouchOutsideSet?this.cancelOnTouchOutside:SimpleDialogBuilder.defaultCancelOnTouchOutside(),
                    this.cancelableSet?this.cancelable:SimpleDialogBuilder.defaultCancelable(),
                    this.clickListener, this.dismissListener, this.cancelListener);
        }

        public Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public Builder setSubContent(String text) {
            this.subContent = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setOkText(String text) {
            this.okText = text;
            return this;
        }

        @Override
        public String toString() {
            // Prints the raw flag fields without defaults, so an unset flag shows false here even
            // though build would turn it into true.
            return "SimpleDialogBuilder.Builder(title=" + this.title + ", content=" + this.content + ", subContent=" + this.subContent + ", cancelText=" + this.cancelText + ", okText=" + this.okText + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelable + ", actionButtonClick=" + this.clickListener + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }

    public static class SimpleDialog extends DialogFragment {
        /**
         * Stays null if the fragment has no arguments; onCreateView and updateContent read it
         * without a check, so the fragment must be shown through SimpleDialogBuilder.show.
         */
        private SimpleDialogBuilder params;
        /**
         * Bound to the R.id.content view; it shows the title, or the content when there is no
         * title.
         */
        @ViewBind(viewId = R.id.content) private TextView titleView;
        @ViewBind(viewId = R.id.sub_content) private TextView subContentView;
        @ViewBind(viewId = R.id.cancel) private TextView cancelButton;
        @ViewBind(viewId = R.id.ok) private TextView okButton;
        DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private View.OnClickListener cancelClickListener;
        private View.OnClickListener okClickListener;

        public SimpleDialog() {
            super();

            // Created once per fragment and reused, since updateContent may assign either one to
            // either button.
            this.cancelClickListener = new OnCancelButtonClick(this);
            this.okClickListener = new OnOkButtonClick(this);
        }

        private void updateContent() {
            // With an empty title the content moves up: title "", content "A", subContent "B"
            // shows "A" above "B"; with title "T" and content "C" it shows "T" above "C" in black.
            if(TextUtils.isEmpty(this.params.title)) {
                this.subContentView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.apapter_item_subtitle));
                this.titleView.setText(this.params.content);
                // 8 is View.GONE and 0 is View.VISIBLE; an empty second line is hidden rather than
                // left blank.
                if(TextUtils.isEmpty(this.params.subContent)) {
                    this.subContentView.setVisibility(8);
                }
                else {
                    this.subContentView.setVisibility(0);
                    this.subContentView.setText(this.params.subContent);
                }
            }
            else {
                this.subContentView.setTextColor(Color.BLACK);
                this.titleView.setText(this.params.title);
                if(TextUtils.isEmpty(this.params.content)) {
                    this.subContentView.setVisibility(8);
                }
                else {
                    this.subContentView.setVisibility(0);
                    this.subContentView.setText(this.params.content);
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so an unset button text counts as
            // absent.
            boolean nullCancel = TextUtils.isEmpty(this.params.cancelText);
            boolean nullOk = TextUtils.isEmpty(this.params.okText);
            // With no button texts the dialog has no buttons and can only close by cancelling, if
            // the flags allow it.
            if(nullCancel && nullOk) {
                this.cancelButton.setVisibility(8);
                this.okButton.setVisibility(8);
            }
            else if(nullCancel || nullOk) {
                // Only one text given: the cancel button shows it with the matching action.
                this.cancelButton.setVisibility(0);
                this.okButton.setVisibility(8);

                // For example, okText "OK" with no cancelText shows "OK" on the cancel button with
                // the OK handler, so the click reports -1 and does not dismiss.
                cancelButton.setText(nullOk?params.cancelText:params.okText);
                cancelButton.setOnClickListener(nullOk?cancelClickListener:okClickListener);
            }
            else {
                this.cancelButton.setVisibility(0);
                this.okButton.setVisibility(0);
                this.cancelButton.setText(this.params.cancelText);
                this.cancelButton.setOnClickListener(this.cancelClickListener);
                this.okButton.setText(this.params.okText);
                this.okButton.setOnClickListener(this.okClickListener);
            }
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Calls the caller's listener after the framework has handled the cancel, and only if
            // one was set.
            if(this.cancelListener != null) {
                this.cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Style 0 is DialogFragment.STYLE_NORMAL, combined with the given theme.
            this.setStyle(0, R.style.Theme_Dialog_Base_Simple);
            Bundle arg = this.getArguments();
            if(arg != null) {
                this.params = (SimpleDialogBuilder) arg.getSerializable("build_params");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Dialog dialog = this.getDialog();
            // 1 is Window.FEATURE_NO_TITLE, requested before the fragment places its view into the
            // dialog.
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(this.params.cancelOnTouchOutside);
            // Both flags are applied on every view creation.
            this.setCancelable(this.params.cancelable);
            View contentView = inflater.inflate(R.layout.simple_dialog_layout, container, false);
            // Fills the @ViewBind fields from contentView; it must run before updateContent, which
            // uses them.
            ViewBinder.injectViews(this, contentView);
            this.updateContent();
            return contentView;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Called after super.onDismiss, whether the dialog closed by a button, a cancel or a
            // dismiss call.
            if(this.dismissListener != null) {
                this.dismissListener.onDismiss(dialog);
            }
        }

        static class OnCancelButtonClick implements View.OnClickListener {
            final SimpleDialog dialog;

            OnCancelButtonClick(SimpleDialog dialog) {
                super();
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // -2 is DialogInterface.BUTTON_NEGATIVE; the dialog is dismissed next whether or
                // not a listener is set.
                if(this.dialog.clickListener != null) {
                    this.dialog.clickListener.onClick(this.dialog.getDialog(), -2);
                }

                this.dialog.dismiss();
            }
        }

        static class OnOkButtonClick implements View.OnClickListener {
            final SimpleDialog dialog;

            OnOkButtonClick(SimpleDialog dialog) {
                super();
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // -1 is DialogInterface.BUTTON_POSITIVE; this handler does not dismiss, so the
                // dialog stays open unless something else closes it.
                if(this.dialog.clickListener != null) {
                    this.dialog.clickListener.onClick(this.dialog.getDialog(), -1);
                }
            }
        }
    }
}
