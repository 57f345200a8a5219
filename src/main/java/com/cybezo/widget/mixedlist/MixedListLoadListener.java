/*
 * Callback that reports whether a load finished successfully.
 */
package com.cybezo.widget.mixedlist;

public interface MixedListLoadListener {
    void onLoadComplete(boolean success);
}
