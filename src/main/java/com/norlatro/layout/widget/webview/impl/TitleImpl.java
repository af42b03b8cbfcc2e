/*
 * Writes each title the WebView reports into one TextView; the last title received stays shown.
 */
package com.norlatro.layout.widget.webview.impl;

import android.webkit.WebView;
import android.widget.TextView;

import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * Shows the page's title in the given text view.
 */
public class TitleImpl implements TitleInterceptor {

    private final TextView titleView;

    public TitleImpl(TextView titleView) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // A null title is passed to setText as is.
        titleView.setText(title);
    }
}
