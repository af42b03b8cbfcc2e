/*
 * Receives each page title a WebView reports, along with that WebView.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

public interface TitleInterceptor {
    void onReceivedTitle(WebView webView, String title);
}
