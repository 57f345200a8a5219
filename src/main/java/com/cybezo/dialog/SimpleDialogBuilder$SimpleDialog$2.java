package com.cybezo.dialog;

import android.view.View;

/**
 * Positive-button handler: reports -1 (BUTTON_POSITIVE) and leaves the dialog open.
 */
class SimpleDialogBuilder$SimpleDialog$2 implements View.OnClickListener {
    final SimpleDialogBuilder$SimpleDialog dialog;

    SimpleDialogBuilder$SimpleDialog$2(SimpleDialogBuilder$SimpleDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(this.dialog.clickListener != null) {
            // Does not dismiss; the listener must close the dialog itself if needed.
            this.dialog.clickListener.onClick(this.dialog.getDialog(), -1);
        }
    }
}
