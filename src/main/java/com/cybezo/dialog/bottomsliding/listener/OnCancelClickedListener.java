/*
 * Callback that receives the view when cancel is clicked.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

public interface OnCancelClickedListener {
    void onCancelClicked(View view);
}
