// Replaces a missing part of the bundled help-desk SDK: button callbacks of the BaseActivity dialogs.
package com.valvavia.cyvelix;

import com.cyvelix.view.ChatDialog;

/**
 * The positive (confirm) and negative (cancel) buttons of a BaseActivity dialog; the dialog is
 * null when a host-supplied dialog was shown.
 */
public interface OnDialogBtnClickCallBack {

    /**
     * The dialog argument is null when the host supplied its own dialog, so check it before using
     * it.
     */
    void onPositiveClick(ChatDialog dialog);

    void onNegativeClick(ChatDialog dialog);
}
