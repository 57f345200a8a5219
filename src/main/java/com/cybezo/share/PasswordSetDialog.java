/*
 * A password prompt built on the shared message box: the content view is an EditText with hidden
 * characters, and a text watcher keeps OK disabled until there is non-blank input. OK passes the
 * trimmed text to the optional listener and then dismisses the dialog.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.pousheng.R;

/**
 * Asks for a share link's password. OK is enabled once the field holds non-blank text; it hands
 * the trimmed text to the listener and closes the dialog.
 */
public class PasswordSetDialog extends BaseMessageBox {

    private OnPasswordSetListener onPasswordSetListener;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        creater = new MessageBoxFactory.Creater();
        creater.mTitle = getString(R.string.setpassword);
        creater.okText = getString(R.string.ok);
        creater.cancelText = getString(R.string.cancel);
        super.onCreate(savedInstanceState);
        // OK starts disabled, and only the watcher in createContentView enables it, so an
        // untouched dialog cannot be confirmed.
        setOkEnabled(false);
        setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, e.g. "  abc1 " is reported as "abc1".
                String password = passwordEdit.getText().toString().trim();
                if (onPasswordSetListener != null) {
                    onPasswordSetListener.onPasswordSet(password);
                }
                // The dialog closes even when no listener is set, so OK then acts like cancel.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dlg_edittext, null);
        passwordEdit = (EditText) contentView.findViewById(R.id.edit_name);
        passwordEdit.setHint(R.string.input_password);
        // The password variation hides the typed characters on screen.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as "   " trims to length 0 and keeps OK disabled,
                // matching the trim in the OK handler.
                setOkEnabled(s.toString().trim().length() > 0);
            }
        });
        return contentView;
    }

    /**
     * May be left unset or set to null; the OK handler checks for null.
     */
    public void setOnPasswordSetListener(OnPasswordSetListener onPasswordSetListener) {
        this.onPasswordSetListener = onPasswordSetListener;
    }

    public interface OnPasswordSetListener {
        void onPasswordSet(String password);
    }
}
