package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * The page's alert, confirm and prompt dialogs. Returning true means the result is handled here.
 */
public interface JsInterceptor {
    boolean onJsAlert(WebView webView, String url, String message, JsResult result);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

    /**
     * Returning true commits to calling confirm or cancel on result; until then the page's script
     * stays blocked.
     */
    boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result);
}
