package com.norlatro.layout.widget.webview.interceptor;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Full-screen content of a page, such as a video.
 */
public interface CustomViewInterceptor {
    /**
     * Call callback.onCustomViewHidden() when leaving full screen.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
