/*
 * Listener for WebPage load events: load start, finish with the page title, and failure.
 */
package com.cybezo.webframe.callback;

public interface OnPageLoadStateChanged {
    void onLoadFinished(String pageTitle);

    void onLoadFailed();

    void onLoadStarted();
}
