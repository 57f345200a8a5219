/*
 * Callback that receives the view when confirm is clicked.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

public interface OnConfirmClickedListener {
    void onConfirmClicked(View view);
}
