/*
 * Mirrors page loading in one progress bar: onPageStarted shows it, onProgressChanged sets its
 * value, and onPageFinished hides it with GONE so it takes no space.
 */
package com.norlatro.layout.widget.webview.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * Shows the progress bar while a page loads, with the load's progress, and hides it when the page
 * has finished.
 */
public class LoadingViewImpl implements StatusInterceptor {

    private final ProgressBar progressBar;

    public LoadingViewImpl(ProgressBar progressBar) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The raw 0 to 100 progress is set as is; the bar's maximum is not set here.
        progressBar.setProgress(newProgress);
    }
}
