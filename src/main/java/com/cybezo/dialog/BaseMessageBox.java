package com.cybezo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.pousheng.R;

/**
 * Dialog with a title, an optional subtitle, the content a subclass creates and a bottom bar with
 * cancel and OK buttons. Its texts and flags come from a MessageBoxFactory.Creater: the one under
 * the "creater" argument, unless a subclass sets its own before onCreate.
 */
public abstract class BaseMessageBox extends DialogFragment {
    protected MessageBoxFactory.Creater creater;
    protected FrameLayout contentLayout;
    protected ViewGroup bottomBar;
    protected TextView okButton;
    protected TextView cancelButton;
    /**
     * Listeners live only in this instance; the arguments do not carry them.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private OnDialogContentCreateListener contentCreateListener;
    private boolean okEnabled = true;

    public abstract View createContentView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this the creater is never null, since a default Creater stands in when there is no
        // argument.
        if (creater == null) {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("creater")) {
                creater = (MessageBoxFactory.Creater) bundle.getSerializable("creater");
            } else {
                creater = new MessageBoxFactory.Creater();
            }
        }
        // Back-key cancelling follows the Creater.
        setCancelable(creater.cancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No platform title bar, because the layout draws its own title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(creater.cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.message_box, container, false);
        TextView title = (TextView) root.findViewById(R.id.dialog_title);
        setTextOrHide(title, creater.mTitle);
        setTextOrHide((TextView) root.findViewById(R.id.dialog_subtitle), creater.subTitle);
        addContentView(inflater, root);
        if (contentCreateListener != null) {
            // Only the first child of the content frame is passed, or null when the frame is
            // empty.
            contentCreateListener.onContentCreated(contentLayout.getChildCount() > 0 ? contentLayout.getChildAt(0) : null);
        }
        bottomBar = (ViewGroup) root.findViewById(R.id.dialog_bottom_bar);
        okButton = (TextView) root.findViewById(R.id.dialog_ok);
        cancelButton = (TextView) root.findViewById(R.id.dialog_cancel);
        // Subclasses may change the bar here. The buttons are set up afterwards, so their text and
        // visibility still come from the Creater.
        onBottomBarReady();
        setupOkButton();
        setupCancelButton();
        // Neither button shown: the bar goes too.
        if (okButton.getVisibility() != View.VISIBLE && cancelButton.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * Puts the subclass content into the content frame of the dialog root.
     */
    protected void addContentView(LayoutInflater inflater, View contentView) {
        // contentView here is the dialog root, not the subclass content.
        contentLayout = (FrameLayout) contentView.findViewById(R.id.dialog_content);
        View content = createContentView(inflater);
        if (content != null) {
            // A null content leaves the frame empty.
            contentLayout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called once the bottom bar exists, before its buttons are set up.
     */
    protected void onBottomBarReady() {
    }

    /**
     * The OK button shows when the Creater has an OK text; a tap runs the OK listener, or just
     * closes the dialog when there is none.
     */
    protected void setupOkButton() {
        setTextOrHide(okButton, creater.okText);
        // Applies a setOkEnabled call made before the view existed.
        okButton.setEnabled(okEnabled);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    // Allowing state loss lets a tap after the state is saved still close the
                    // dialog instead of throwing.
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * The cancel button shows when the Creater has a cancel text; a tap runs the cancel listener
     * and closes the dialog.
     */
    protected void setupCancelButton() {
        setTextOrHide(cancelButton, creater.cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // The dialog closes whether or not there is a cancel listener, after the listener
                // has run.
                dismissAllowingStateLoss();
            }
        });
    }

    private static void setTextOrHide(TextView view, String text) {
        // Null or empty text hides the view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkEnabled(boolean enabled) {
        okEnabled = enabled;
        // Before onCreateView only the flag is stored, and setupOkButton applies it later.
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setContentCreateListener(OnDialogContentCreateListener contentCreateListener) {
        this.contentCreateListener = contentCreateListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Told the content view (null when the box has none) once it is in the dialog.
     */
    public interface OnDialogContentCreateListener {
        void onContentCreated(View contentView);
    }
}
