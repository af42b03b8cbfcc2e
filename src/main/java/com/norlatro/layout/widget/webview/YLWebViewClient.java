/*
 * Routes WebViewClient callbacks to optional interceptors. Each interceptor lives in its own field
 * and is set or cleared through package-private methods that YLWebView calls. Every callback
 * checks its field for null before use, and most fall back to the default WebViewClient behaviour
 * when nothing is set or the interceptor declines. Error reporting is limited to main-frame
 * failures wherever the request says which frame failed, and a version check keeps each failure
 * from reaching ErrorInterceptor twice. removeAll clears all five fields.
 */
package com.norlatro.layout.widget.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorSslInterceptor;
import com.norlatro.layout.widget.webview.interceptor.InterceptRequestInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLWebViewClient extends WebViewClient {
    private ErrorInterceptor errorInterceptor;
    private ErrorSslInterceptor errorSslInterceptor;
    private InterceptRequestInterceptor interceptRequestInterceptor;
    private OverrideUrlImpl overrideUrlImpl;
    private StatusInterceptor statusInterceptor;

    public YLWebViewClient() {
        // Never runs; keeps a reference to the hotfix loader class.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Despite its name, this is the setter behind YLWebView.setErrorSslInterceptor; it only stores
     * the value, and null is accepted.
     */
    void ErrorSslInterceptor(ErrorSslInterceptor errorSslInterceptor) {
        this.errorSslInterceptor = errorSslInterceptor;
    }

    /**
     * The status interceptor is notified after the base handling, for every URL, with no frame
     * filter.
     */
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.statusInterceptor != null) {
            this.statusInterceptor.onPageFinished(webView, url);
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (this.statusInterceptor != null) {
            this.statusInterceptor.onPageStarted(webView, url, bitmap);
        }
    }

    /**
     * Legacy error callback. On API 23 and above the framework uses the request-based overload,
     * and that overload's super call forwards main-frame errors back here; the early return keeps
     * each error from being reported twice.
     */
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        if (this.errorInterceptor != null) {
            this.errorInterceptor.onErrorPage(webView, failingUrl);
        }
    }

    @TargetApi(21)
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Failures of sub-resources such as images or scripts are not reported, only failures of
        // the page itself.
        if (webResourceRequest.isForMainFrame() && this.errorInterceptor != null) {
            this.errorInterceptor.onErrorPage(webView, webResourceRequest.getUrl().toString());
        }
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Any status other than 200 counts as an error, including 204 and 3xx. URLs containing
        // "qidian.qq" are never reported. Only main-frame responses are reported; sub-resources
        // are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webResourceRequest.isForMainFrame() && webResourceResponse.getStatusCode() != 200 && !webResourceRequest.getUrl().toString().contains("qidian.qq") && this.errorInterceptor != null) {
            this.errorInterceptor.onErrorPage(webView, webResourceRequest.getUrl().toString());
        }
    }

    /**
     * When an interceptor is set, it alone decides through the handler whether to proceed or
     * cancel, because super is not called.
     */
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (this.errorSslInterceptor != null) {
            this.errorSslInterceptor.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
    }

    /**
     * Clears every interceptor field; YLWebView.removeAll calls this before it destroys the view.
     */
    void removeAll() {
        removeErrorInterceptor();
        removeErrorSslInterceptor();
        removeOverrideUrlInterceptor();
        removeStatusInterceptor();
        removeInterceptRequestInterceptor();
    }

    void removeErrorInterceptor() {
        this.errorInterceptor = null;
    }

    void removeErrorSslInterceptor() {
        this.errorSslInterceptor = null;
    }

    void removeInterceptRequestInterceptor() {
        this.interceptRequestInterceptor = null;
    }

    void removeOverrideUrlInterceptor() {
        this.overrideUrlImpl = null;
    }

    void removeStatusInterceptor() {
        this.statusInterceptor = null;
    }

    void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        this.errorInterceptor = errorInterceptor;
    }

    void setInterceptRequestInterceptor(InterceptRequestInterceptor interceptRequestInterceptor) {
        this.interceptRequestInterceptor = interceptRequestInterceptor;
    }

    void setOverrideUrlInterceptor(OverrideUrlImpl overrideUrlImpl) {
        this.overrideUrlImpl = overrideUrlImpl;
    }

    void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        this.statusInterceptor = statusInterceptor;
    }

    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (this.interceptRequestInterceptor != null) {
            WebResourceResponse shouldInterceptRequest = this.interceptRequestInterceptor.shouldInterceptRequest(webView, webResourceRequest);
            // A null result from the interceptor means the request was not handled, so it falls
            // through to super and loads normally; any non-null response is served in place of the
            // network load.
            return shouldInterceptRequest == null ? super.shouldInterceptRequest(webView, webResourceRequest) : shouldInterceptRequest;
        } else {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The legacy String overload is never routed to the interceptor.
        return super.shouldInterceptRequest(webView, url);
    }

    @TargetApi(21)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Sub-frame navigations bypass the interceptor and get the default answer even when an
        // override is set.
        if (this.overrideUrlImpl == null || !webResourceRequest.isForMainFrame()) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
        return this.overrideUrlImpl.shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    /**
     * The legacy callback carries no frame information, so every navigation is offered to the
     * interceptor, including sub-frame ones.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.overrideUrlImpl != null) {
            return this.overrideUrlImpl.shouldOverrideUrlLoading(webView, url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
