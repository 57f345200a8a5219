// Replaces a missing part of the bundled help-desk SDK: button callbacks of a host-supplied dialog.
package com.cyvelix.config.api;

/**
 * The two buttons of a dialog shown by a DialogCallBack.
 */
public interface HttpDialogCallBack {

    /**
     * Left and right match the leftText and rightText given to showDialog.
     */
    void onLeftBtnClick();

    void onRightBtnClick();
}
