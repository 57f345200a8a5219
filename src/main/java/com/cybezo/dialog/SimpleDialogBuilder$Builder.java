package com.cybezo.dialog;

import android.content.DialogInterface;

/**
 * Fluent builder; unset strings stay null, and SimpleDialog hides the views for empty text.
 */
public class SimpleDialogBuilder$Builder {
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

    SimpleDialogBuilder$Builder() {
        super();
    }

    public SimpleDialogBuilder$Builder setOnClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SimpleDialogBuilder$Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public SimpleDialogBuilder$Builder setTitle(String text) {
        this.title = text;
        return this;
    }

    public SimpleDialogBuilder$Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Without this flag, setCancelable(false) would fall back to the default of true.
        this.cancelableSet = true;
        return this;
    }

    // Flags that were never set fall back to the builder's defaults.
    public SimpleDialogBuilder build() {
        // No setter sets cancelOnTouchOutsideSet or cancelListener, so outside touch is always
        // true and the cancel listener always null.
        return new SimpleDialogBuilder(this.title, this.content, this.subContent, this.cancelText, this.okText,
                this.cancelOnTouchOutsideSet?this.cancelOnTouchOutside:SimpleDialogBuilder.defaultCancelOnTouchOutside(),
                this.cancelableSet?this.cancelable:SimpleDialogBuilder.defaultCancelable(),
                this.clickListener, this.dismissListener, this.cancelListener);
    }

    public SimpleDialogBuilder$Builder setContent(String text) {
        this.content = text;
        return this;
    }

    public SimpleDialogBuilder$Builder setSubContent(String text) {
        this.subContent = text;
        return this;
    }

    public SimpleDialogBuilder$Builder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public SimpleDialogBuilder$Builder setOkText(String text) {
        this.okText = text;
        return this;
    }

    @Override
    public String toString() {
        // Prints the stored field values, not the defaults build would apply.
        return "SimpleDialogBuilder.Builder(title=" + this.title + ", content=" + this.content + ", subContent=" + this.subContent + ", cancelText=" + this.cancelText + ", okText=" + this.okText + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelable + ", actionButtonClick=" + this.clickListener + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
    }
}
