/*
 * Shows a web page in a fragment: bound preview params supply the URI and request headers, and a
 * WebView loads them. Params can arrive before or after the view exists. bindParams loads at once
 * only when the WebView is already built, and otherwise onCreateView loads it once the view is
 * inflated. The view is inflated once and cached, and onDestroy clears the WebView's cache and
 * history.
 */
package com.cybezo.decoder.webcontainer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public class WebPreviewFragment extends Previewable{
    private View contentView;
    private WebView webView;

    /**
     * Every call with params set (re)loads the URI, passing the params' header map as extra
     * request headers, so calling it again reloads the page.
     */
    public void setWebVisible(boolean isVisible){
        webView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        if (params!=null){
            webView.loadUrl(params.getUri().toString(),params.toHeaderMap());
        }
    }

    @Override
    public boolean bindParams(PreviewParams previewParams) {
        // Calls super first so that the params read by setWebVisible are the newly bound ones.
        super.bindParams(previewParams);
        // Before onCreateView runs, webView is still null; onCreateView loads the page then.
        if (webView!=null) {
            setWebVisible(true);
        }
        return true;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savInstState) {
        // The view is built only on the first call; later calls return the cached view and keep
        // its loaded page.
        if (contentView==null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_preview, null);
            webView = (WebView) contentView.findViewById(R.id.wv_preview);
            WebSettings webSetting = webView.getSettings();
            // JavaScript and DOM storage are turned on so page scripts can run and keep local
            // storage.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setSavePassword(false);
            // No caching, so each load fetches the page from the network; the page's later scripts
            // and images follow the same mode.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Detaches these named JavaScript bridge objects so page scripts cannot reach them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // Loads only if bindParams already set params; otherwise just makes the view
            // visible.
            setWebVisible(true);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true clears the disk cache files as well as the memory cache.
        webView.clearCache(true);
        webView.clearHistory();
    }
}
