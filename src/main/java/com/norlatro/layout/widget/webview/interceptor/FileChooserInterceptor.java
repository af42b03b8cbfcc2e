package com.norlatro.layout.widget.webview.interceptor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a file chooser for an input of type file. Returning true means filePathCallback will be
 * called, with null when nothing was chosen.
 */
public interface FileChooserInterceptor {
    /**
     * fileChooserParams.getMode() tells whether several files may be chosen.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
