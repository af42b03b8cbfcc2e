package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Told when a page of the main frame fails to load; url is the address that failed.
 */
public interface ErrorInterceptor {
    /**
     * url may be null, because the chrome client passes view.getUrl().
     */
    void onErrorPage(WebView webView, String url);
}
