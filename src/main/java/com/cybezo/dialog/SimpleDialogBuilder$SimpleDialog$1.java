package com.cybezo.dialog;

import android.view.View;

/**
 * Negative-button handler: reports -2 (BUTTON_NEGATIVE), then always dismisses.
 */
class SimpleDialogBuilder$SimpleDialog$1 implements View.OnClickListener {
    final SimpleDialogBuilder$SimpleDialog dialog;

    SimpleDialogBuilder$SimpleDialog$1(SimpleDialogBuilder$SimpleDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(this.dialog.clickListener != null) {
            this.dialog.clickListener.onClick(this.dialog.getDialog(), -2);
        }

        // Dismisses even when no listener is set.
        this.dialog.dismiss();
    }
}
