/*
 * Adds a data-change callback to the load-completion callback.
 */
package com.cybezo.widget.mixedlist;

public interface MixedListStateChangeListener extends MixedListLoadListener{
    void onDataChanged();
}
