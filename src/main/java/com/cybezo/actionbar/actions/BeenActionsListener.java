/*
 * Click listener bound to one bean. It forwards clicks to the container's current clickListener,
 * read at click time, so a listener set after binding still receives them.
 */
package com.cybezo.actionbar.actions;

import android.view.View;

import com.cybezo.widget.view.QuickClickLimitListener;

class BeenActionsListener extends QuickClickLimitListener {
    private ActionIconBeen bean;
    final ActionButtonContainers containers;

    public BeenActionsListener(ActionButtonContainers containers,ActionIconBeen bean) {
        this.containers = containers;
        this.bean = bean;
    }

    @Override
    public void onQuickClick(View v) {
        if (containers.clickListener != null) {
            containers.clickListener.onActionIconClick(v, bean);
        }
    }
}
