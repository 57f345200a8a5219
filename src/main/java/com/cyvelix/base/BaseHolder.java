// Replaces a missing part of the bundled help-desk SDK: base of the chat row holders.
package com.cyvelix.base;

import android.content.Context;
import android.view.View;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * Finds the row's views and drawables by resource name.
 */
public class BaseHolder {

    protected Context context;

    public BaseHolder(Context context) {
        this.context = context;
    }

    /**
     * Ids are looked up by name at run time, so a renamed layout id is not caught at compile time.
     */
    protected View findViewByName(View view, String name) {
        return view.findViewById(ResourceIDFinder.getViewId(name));
    }

    protected int getDrawableResId(String name) {
        return ResourceIDFinder.getDrawableId(name);
    }
}
