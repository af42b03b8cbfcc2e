package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a request itself, or returns null to let the WebView load it.
 */
public interface InterceptRequestInterceptor {
    /**
     * Called off the main thread, so implementations must not touch views.
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);
}
