package com.cybezo.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;

/**
 * Holds the dialog texts and flags; it travels in the fragment arguments through Java
 * serialization.
 */
public class SimpleDialogBuilder implements Serializable {
    final String title;
    final String content;
    final String subContent;
    final String cancelText;
    final String okText;
    boolean cancelOnTouchOutside;
    boolean cancelable;

    /**
     * The listeners are transient, so they are lost when the arguments are restored, for example
     * after a configuration change; only show hands them over.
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
     * Listeners are set straight after show, so they stay null on a dialog the framework
     * recreates.
     */
    public DialogFragment show(FragmentManager fm, String tag) {
        SimpleDialogBuilder$SimpleDialog dialog = new SimpleDialogBuilder$SimpleDialog();
        Bundle bundle = new Bundle();
        // The whole builder object is stored under "build_params", which SimpleDialog reads back
        // in onCreate.
        bundle.putSerializable("build_params", this);
        dialog.setArguments(bundle);
        dialog.show(fm, tag);
        dialog.setOnClickListener(clickListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Used by Builder.build when the caller never set the flag.
     */
    static boolean defaultCancelOnTouchOutside(){
        return true;
    }

    static boolean defaultCancelable(){
        return true;
    }

    /**
     * Fluent builder; unset strings stay null, and SimpleDialog hides the views for empty text.
     */
    public static class Builder {
        private String title;
        private String content;
        private String subContent;
        private String cancelText;
        private String okText;
        private boolean cancelOnTouchOutside;
        /**
         * Records whether the flag was set explicitly, so false can be told apart from never set.
         */
        private boolean cancelOnTouchOutsideSet;
        private boolean cancelable;
        /**
         * Same role as cancelOnTouchOutsideSet, for cancelable.
         */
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
            // Without this flag, setCancelable(false) would fall back to the default of true.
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
            // Prints the stored field values, not the defaults build would apply.
            return "SimpleDialogBuilder.Builder(title=" + this.title + ", content=" + this.content + ", subContent=" + this.subContent + ", cancelText=" + this.cancelText + ", okText=" + this.okText + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelable + ", actionButtonClick=" + this.clickListener + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }
}
