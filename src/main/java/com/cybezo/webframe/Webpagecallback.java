/*
 * Serves as a JavaScript bridge object once registered through WebPage.addJsInterface. Page script
 * calls its methods by name, and each method hands the JSON string to the listener unchanged. Five
 * of them go to onJsonLoaded, so the listener must tell them apart from the JSON content.
 * openInBrowser goes to its own method. With a null listener every call does nothing. These
 * methods run on the WebView's bridge thread, not the UI thread.
 */
package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsonLoadSuccessed;

public class Webpagecallback {
    private OnJsonLoadSuccessed listener;

    public Webpagecallback(OnJsonLoadSuccessed listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void login(String json) {
        if (listener != null) {
            listener.onJsonLoaded(json);
        }
    }

    @JavascriptInterface
    public void saveAccessToken(String json) {
        if (listener != null) {
            listener.onJsonLoaded(json);
        }
    }

    @JavascriptInterface
    public void openInBrowser(String json) {
        if (listener != null) {
            listener.openInBrowser(json);
        }
    }

    @JavascriptInterface
    public void loginExpired(String json) {
        if (listener != null) {
            listener.onJsonLoaded(json);
        }
    }

    @JavascriptInterface
    public void updatePhone(String json) {
        if (listener != null) {
            listener.onJsonLoaded(json);
        }
    }

    @JavascriptInterface
    public void updateEmail(String json) {
        if (listener != null) {
            listener.onJsonLoaded(json);
        }
    }
}
