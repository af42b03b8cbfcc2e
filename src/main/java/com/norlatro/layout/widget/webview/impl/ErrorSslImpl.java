/*
 * Answers every certificate error by cancelling it, so the WebView does not load the resource
 * whose certificate failed.
 */
package com.norlatro.layout.widget.webview.impl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.ErrorSslInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

public class ErrorSslImpl implements ErrorSslInterceptor {

    public ErrorSslImpl() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // cancel is called at once, whatever the error's kind.
        handler.cancel();
    }
}
