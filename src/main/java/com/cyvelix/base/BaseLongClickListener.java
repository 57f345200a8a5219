// Replaces a missing part of the bundled help-desk SDK: base of the view long-click listeners.
package com.cyvelix.base;

import android.content.Context;
import android.view.View;

/**
 * A long-click listener that keeps the context it acts in.
 */
public abstract class BaseLongClickListener implements View.OnLongClickListener {

    /**
     * This is public, like BaseItemLongClickListener's field, so callbacks created inside
     * subclasses can reach it.
     */
    public Context context;

    public BaseLongClickListener(Context context) {
        this.context = context;
    }
}
