/*
 * Declares a single no-argument callback method, onCacheLoaded, with no result.
 */
package com.cybezo.preview;

public interface ItemCacheLoadCallback {

    public void onCacheLoaded();

}
