// Replaces a missing part of the bundled help-desk SDK: base of the list item click listeners.
package com.cyvelix.base;

import android.content.Context;
import android.widget.AdapterView;

/**
 * An item click listener that keeps the context it acts in.
 */
public abstract class BaseItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Kept for subclasses as the context passed in. It is stored as given, with no conversion.
     */
    protected Context context;

    public BaseItemClickListener(Context context) {
        this.context = context;
    }
}
