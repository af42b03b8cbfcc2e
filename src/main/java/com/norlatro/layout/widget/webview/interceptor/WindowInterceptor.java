package com.norlatro.layout.widget.webview.interceptor;

import android.os.Message;
import android.webkit.WebView;

/**
 * Windows a page opens (window.open) and closes (window.close).
 */
public interface WindowInterceptor {
    /**
     * Returning true means a new window is made and resultMsg must be sent with its WebView.
     */
    boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onCloseWindow(WebView window);
}
