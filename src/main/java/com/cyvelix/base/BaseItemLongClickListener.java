// Replaces a missing part of the bundled help-desk SDK: base of the list item long-click listeners.
package com.cyvelix.base;

import android.content.Context;
import android.widget.AdapterView;

/**
 * An item long-click listener that keeps the context it acts in (public: its inner callbacks read
 * it).
 */
public abstract class BaseItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public Context context;

    /**
     * The context is stored as given, so a listener holding an Activity keeps it alive as long as
     * the view does.
     */
    public BaseItemLongClickListener(Context context) {
        this.context = context;
    }
}
