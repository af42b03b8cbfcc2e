package com.norlatro.layout.widget.webview.impl;

import android.content.Context;
import android.webkit.WebView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * Replaces a page that failed to load with the SDK's error page (asset NorlaTroWebError.html) and
 * keeps the failing URL: the error page's retry calls window.obj.reloadURL(), whose bridge loads
 * getReloadURL() again.
 */
public class ErrorPageImpl implements ErrorInterceptor {

    private final Context context;
    private String reloadURL;

    public ErrorPageImpl(Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.context = context;
    }

    @Override
    public void onErrorPage(WebView webView, String url) {
        // Saved before loadUrl moves the view to the error page. Each new error replaces it.
        reloadURL = url;
        webView.loadUrl(ReflectResource.getInstance(context).getAssetsFilePath("NorlaTroWebError.html"));
    }

    /**
     * Returns null until the first error is reported.
     */
    public String getReloadURL() {
        return reloadURL;
    }
}
