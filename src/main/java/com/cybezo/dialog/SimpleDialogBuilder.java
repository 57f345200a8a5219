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

    public static SimpleDialogBuilder$Builder builder() {
        return new SimpleDialogBuilder$Builder();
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
}
