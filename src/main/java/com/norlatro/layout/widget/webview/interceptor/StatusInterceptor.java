package com.norlatro.layout.widget.webview.interceptor;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Loading status of the page: start and finish from the WebViewClient, progress (0 to 100) from
 * the WebChromeClient.
 */
public interface StatusInterceptor {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    /**
     * YLWebChromeClient calls this after its own default handling, not instead of it.
     */
    void onProgressChanged(WebView webView, int newProgress);
}
