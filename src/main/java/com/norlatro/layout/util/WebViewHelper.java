package com.norlatro.layout.util;

import android.webkit.WebView;

/**
 * Keeps a page's WebView running while it is shown and stops it when the page goes.
 */
public class WebViewHelper {
    private WebView webView;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    public void init() {
        // onResume restarts a WebView that onPause paused.
        webView.onResume();
    }

    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            // The field is cleared, so a second release does nothing.
            webView = null;
        }
    }
}
