/*
 * Receives JSON strings from page script, either general data or browser-open requests.
 */
package com.cybezo.webframe.callback;

public interface OnJsonLoadSuccessed {
    void onJsonLoaded(String json);

    void openInBrowser(String json);
}
