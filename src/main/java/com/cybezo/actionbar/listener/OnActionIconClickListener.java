/*
 * Callback interface that receives a clicked View together with an ActionIconBeen.
 */
package com.cybezo.actionbar.listener;

import android.view.View;

import com.cybezo.actionbar.actions.ActionIconBeen;

public interface OnActionIconClickListener {
    void onActionIconClick(View v, ActionIconBeen iconBeen);
}
