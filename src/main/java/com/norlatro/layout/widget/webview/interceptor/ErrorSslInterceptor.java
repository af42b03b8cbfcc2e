package com.norlatro.layout.widget.webview.interceptor;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Decides a certificate error: it must call proceed or cancel on the handler.
 */
public interface ErrorSslInterceptor {
    /**
     * The load waits until the handler is answered.
     */
    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
}
