package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Shows a title or content line, an optional second line, and zero, one or two buttons from a
 * SimpleDialogBuilder.
 */
public class SimpleDialogBuilder$SimpleDialog extends DialogFragment {
    private SimpleDialogBuilder params;
    @ViewBind(viewId = R.id.content) private TextView titleView;
    @ViewBind(viewId = R.id.sub_content) private TextView subContentView;
    @ViewBind(viewId = R.id.cancel) private TextView cancelButton;
    @ViewBind(viewId = R.id.ok) private TextView okButton;
    /**
     * Package-private so the button handlers can read it.
     */
    DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener okClickListener;

    public SimpleDialogBuilder$SimpleDialog() {
        super();

        // The handlers are created once and reused by updateContent.
        this.cancelClickListener = new SimpleDialogBuilder$SimpleDialog$1(this);
        this.okClickListener = new SimpleDialogBuilder$SimpleDialog$2(this);
    }

    private void updateContent() {
        // With no title, content moves to the main line and subContent to the second, grey line.
        if(TextUtils.isEmpty(this.params.title)) {
            this.subContentView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.apapter_item_subtitle));
            this.titleView.setText(this.params.content);
            if(TextUtils.isEmpty(this.params.subContent)) {
                this.subContentView.setVisibility(8);
            }
            else {
                this.subContentView.setVisibility(0);
                this.subContentView.setText(this.params.subContent);
            }
        }
        else {
            // With a title, content shows on the second line in black, and subContent is never
            // shown.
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

        boolean nullCancel = TextUtils.isEmpty(this.params.cancelText);
        boolean nullOk = TextUtils.isEmpty(this.params.okText);
        if(nullCancel && nullOk) {
            this.cancelButton.setVisibility(8);
            this.okButton.setVisibility(8);
        }
        else if(nullCancel || nullOk) {
            // Only one text given: the cancel button shows it with the matching action.
            this.cancelButton.setVisibility(0);
            this.okButton.setVisibility(8);

            // Example: with okText "OK" and no cancelText, the cancel button shows "OK" and
            // reports -1 without dismissing.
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
        if(this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL with the app's simple dialog theme.
        this.setStyle(0, R.style.Theme_Dialog_Base_Simple);
        Bundle arg = this.getArguments();
        if(arg != null) {
            // params stays null without arguments, and onCreateView would then throw.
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
        // Feature 1 is FEATURE_NO_TITLE; it has to be requested before the window content is set.
        dialog.requestWindowFeature(1);
        dialog.setCanceledOnTouchOutside(this.params.cancelOnTouchOutside);
        // Set on the fragment so it also guards back-key cancel.
        this.setCancelable(this.params.cancelable);
        View contentView = inflater.inflate(R.layout.simple_dialog_layout, container, false);
        // The annotated views must be bound before updateContent reads them.
        ViewBinder.injectViews(this, contentView);
        this.updateContent();
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
