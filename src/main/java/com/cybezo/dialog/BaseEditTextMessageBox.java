package com.cybezo.dialog;

import android.widget.EditText;

/**
 * Message box whose content holds one text input.
 */
public abstract class BaseEditTextMessageBox extends BaseMessageBox {
    /**
     * The input inside the content, for callers to read or prefill.
     */
    public abstract EditText getEditText();
}
