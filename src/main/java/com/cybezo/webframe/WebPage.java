/*
 * Wraps a WebView in a FrameLayout with an inflated loading view stacked above it. loadPage shows
 * that view, starts the load and reports onLoadStarted. The WebViewClient hides the view and
 * reports the page title when a page finishes, or reports onLoadFailed on errors. JavaScript and
 * DOM storage are on, caching is off, SSL errors cancel the load, and three built-in bridge names
 * are removed. Callers expose their own objects through addJsInterface. The load-state listener is
 * optional and is null-checked at each call.
 */
package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cybezo.pousheng.R;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.util.HashMap;

public class WebPage extends FrameLayout {
    WebView webView;
    View loadingView;
    OnPageLoadStateChanged pageLoadStateListener;

    public WebPage(Context context) {
        this(context, null);
    }

    public WebPage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors chain here, so every instance runs initWebView and has webView and
     * loadingView set before any public method is used.
     */
    public WebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        Context context = getContext();
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        // Every load is fetched from the network rather than served from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the WebView, so it is drawn above it in the frame until hidden.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        loadingView.bringToFront();
        addView(loadingView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Only a finished page hides the loading view; loadPage shows it again for the
                // next load.
                loadingView.setVisibility(GONE);
                WebPage.this.webView.setVisibility(VISIBLE);
                if (pageLoadStateListener != null) {
                    // The title is read from the WebView that just finished, so it may be empty if
                    // the page has none.
                    pageLoadStateListener.onLoadFinished(webView.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Image loading is switched on at each navigation, and the default result false
                // lets the WebView load the URL itself.
                view.getSettings().setLoadsImagesAutomatically(true);
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling refuses the connection, so a page with any certificate error does
                    // not load.
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback can fire for failed sub-resources as well as the main page, so
                // onLoadFailed may be called more than once per load, and it leaves the loading
                // view as it is.
                super.onReceivedError(view, request, error);
                if (pageLoadStateListener != null) {
                    pageLoadStateListener.onLoadFailed();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Removing these names leaves page script with no object under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(String name, Object object) {
        if (webView != null) {
            // The object becomes a global named by name in page script, and only its
            // @JavascriptInterface methods are callable from there.
            webView.addJavascriptInterface(object, name);
        }
    }

    public void loadPage(String url, HashMap<String, String> additionalHttpHeaders) {
        loadingView.setVisibility(VISIBLE);
        // loadUrl returns before the page loads, so onLoadStarted runs before onPageFinished or
        // onReceivedError for the same load.
        webView.loadUrl(url, additionalHttpHeaders);
        if (pageLoadStateListener != null) {
            pageLoadStateListener.onLoadStarted();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void clearCacheAndHistory() {
        webView.clearCache(true);
        webView.clearHistory();
    }

    public boolean goBack() {
        // Returns false without navigating when there is no back history, letting the caller
        // handle the back press itself.
        if (webView == null || !webView.canGoBack()) {
            return false;
        } else {
            webView.goBack();
            return true;
        }
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void setOnPageLoadStateChanged(OnPageLoadStateChanged pageLoadStateListener) {
        this.pageLoadStateListener = pageLoadStateListener;
    }
}
