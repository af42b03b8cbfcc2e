package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Returns true when it has dealt with the navigation to url itself.
 */
public interface OverrideUrlInterceptor {
    /**
     * Returning false lets the WebView load url itself.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
