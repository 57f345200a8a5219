// Replaces a missing part of the bundled help-desk SDK: the SDK's message dialog.
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and up to two buttons (left: cancel side, right: confirm
 * side). A button without a listener just closes the dialog. The setters return the dialog so
 * calls can be chained; each show builds the dialog from the current texts and listeners.
 */
public class ChatDialog {

    /**
     * Called after the button's dialog has closed.
     */
    public interface onClickListener {
        void onClick(ChatDialog dialog);
    }

    private final Context context;
    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private onClickListener leftListener;
    private onClickListener rightListener;
    private AlertDialog dialog;

    public ChatDialog(Context context) {
        this.context = context;
    }

    public ChatDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChatDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ChatDialog setLeftButton(String text, onClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
        return this;
    }

    public ChatDialog setRightButton(String text, onClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
        return this;
    }

    public void show() {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, clickOf(leftListener));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, clickOf(rightListener));
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener clickOf(final onClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(ChatDialog.this);
                }
            }
        };
    }
}
