/*
 * Wraps a platform WebView so that callers set page behaviour through interceptor objects rather
 * than by subclassing the clients. Each constructor builds the view on the context from
 * MixSDK.getViewContext and then calls init, which creates one YLWebViewClient and one
 * YLWebChromeClient and installs them. After that, every set and remove method forwards to one or
 * both of those clients. Error and status interceptors go to both clients, because each client
 * handles its own group of callbacks. Scroll position is reported separately, through
 * ScrollListener from onScrollChanged. removeAll destroys the view, so it must be the last call
 * made on an instance.
 */
package com.norlatro.layout.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.interceptor.ConsoleLogInterceptor;
import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorSslInterceptor;
import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;
import com.norlatro.layout.widget.webview.interceptor.InterceptRequestInterceptor;
import com.norlatro.layout.widget.webview.interceptor.JsInterceptor;
import com.norlatro.layout.widget.webview.interceptor.PermissionInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;
import com.norlatro.layout.widget.webview.interceptor.WindowInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

public class YLWebView extends WebView {
    /**
     * Optional; while null, onScrollChanged only runs the base behaviour.
     */
    private ScrollListener scrollListener;
    /**
     * Both client fields are set once in init and never replaced, so the forwarding methods below
     * depend on every constructor calling init.
     */
    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient ylWebViewClient;

    public YLWebView(Context context) {
        super(MixSDK.getViewContext(context));
        // Never runs; keeps a reference to the hotfix loader class.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        init();
    }

    public YLWebView(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        init();
    }

    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        init();
    }

    /**
     * The four-argument WebView super constructor exists only from API 21.
     */
    @TargetApi(21)
    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        init();
    }

    /**
     * Runs after super in each constructor; if it were skipped, both client fields would stay null
     * and every set or remove call would throw NullPointerException.
     */
    private void init() {
        this.ylWebViewClient = new YLWebViewClient();
        this.ylWebChromeClient = new YLWebChromeClient();
        setWebViewClient(this.ylWebViewClient);
        setWebChromeClient(this.ylWebChromeClient);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener == null) {
            return;
        }
        // Content height is in CSS pixels, so it is scaled before comparing with the bottom edge
        // of the visible area (scrollY plus view height); a gap under 10 px counts as the end.
        // Example: content 1000 at scale 2.0 gives 2000, and height 800 plus scrollY 1195 gives
        // 1995, a gap of 5, so onPageEnd fires. Because this test comes first, a page no taller
        // than the view reports end rather than top at scrollY 0.
        if (Math.abs(((float) getContentHeight()) * getScale() - (getHeight() + getScrollY())) < 10.0f) {
            this.scrollListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            this.scrollListener.onPageTop(l, t, oldl, oldt);
        } else {
            this.scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Interceptors are cleared first, so callbacks raised by the steps below reach no interceptor.
     * Then form data, cache and history are cleared, a blank page is loaded and child views are
     * removed before destroy; the instance cannot be reused afterwards.
     */
    public void removeAll() {
        this.ylWebChromeClient.removeAll();
        this.ylWebViewClient.removeAll();
        clearFormData();
        clearCache(true);
        clearHistory();
        loadUrl("about:blank");
        removeAllViews();
        destroy();
    }

    public void removeConsoleLogInterceptor() {
        this.ylWebChromeClient.removeConsoleLogInterceptor();
    }

    public void removeCustomViewInterceptor() {
        this.ylWebChromeClient.removeCustomViewInterceptor();
    }

    /**
     * Both clients hold a reference to the same error interceptor, so both must be cleared or one
     * of them would keep reporting.
     */
    public void removeErrorInterceptor() {
        this.ylWebViewClient.removeErrorInterceptor();
        this.ylWebChromeClient.removeErrorInterceptor();
    }

    public void removeErrorSslInterceptor() {
        this.ylWebViewClient.removeErrorSslInterceptor();
    }

    public void removeFileChooserInterceptor() {
        this.ylWebChromeClient.removeFileChooserInterceptor();
    }

    public void removeInterceptRequestInterceptor() {
        this.ylWebViewClient.removeInterceptRequestInterceptor();
    }

    public void removeJsInterceptor() {
        this.ylWebChromeClient.removeJsInterceptor();
    }

    public void removeOverrideUrlInterceptor() {
        this.ylWebViewClient.removeOverrideUrlInterceptor();
    }

    public void removePermissionInterceptor() {
        this.ylWebChromeClient.removePermissionInterceptor();
    }

    /**
     * The status interceptor is also stored in both clients, so it is cleared from each.
     */
    public void removeStatusInterceptor() {
        this.ylWebViewClient.removeStatusInterceptor();
        this.ylWebChromeClient.removeStatusInterceptor();
    }

    public void removeTitleInterceptor() {
        this.ylWebChromeClient.removeTitleInterceptor();
    }

    public void removeWindowInterceptor() {
        this.ylWebChromeClient.removeWindowInterceptor();
    }

    public void setConsoleLogInterceptor(ConsoleLogInterceptor consoleLogInterceptor) {
        this.ylWebChromeClient.setConsoleLogInterceptor(consoleLogInterceptor);
    }

    public void setCustomViewInterceptor(CustomViewInterceptor customViewInterceptor) {
        this.ylWebChromeClient.setCustomViewInterceptor(customViewInterceptor);
    }

    /**
     * The same object is registered with both clients so that each can call it from its own
     * callbacks.
     */
    public void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        this.ylWebViewClient.setErrorInterceptor(errorInterceptor);
        this.ylWebChromeClient.setErrorInterceptor(errorInterceptor);
    }

    /**
     * Forwards to the view client's method named ErrorSslInterceptor, which only stores the value.
     */
    public void setErrorSslInterceptor(ErrorSslInterceptor errorSslInterceptor) {
        this.ylWebViewClient.ErrorSslInterceptor(errorSslInterceptor);
    }

    public void setFileChooserInterceptor(FileChooserInterceptor fileChooserInterceptor) {
        this.ylWebChromeClient.setFileChooserInterceptor(fileChooserInterceptor);
    }

    public void setInterceptRequestInterceptor(InterceptRequestInterceptor interceptRequestInterceptor) {
        this.ylWebViewClient.setInterceptRequestInterceptor(interceptRequestInterceptor);
    }

    public void setJsInterceptor(JsInterceptor jsInterceptor) {
        this.ylWebChromeClient.setJsInterceptor(jsInterceptor);
    }

    /**
     * Takes the concrete OverrideUrlImpl type, which the view client consults on each navigation
     * it is offered.
     */
    public void setOverrideUrlInterceptor(OverrideUrlImpl overrideUrlImpl) {
        this.ylWebViewClient.setOverrideUrlInterceptor(overrideUrlImpl);
    }

    public void setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        this.ylWebChromeClient.setPermissionInterceptor(permissionInterceptor);
    }

    /**
     * Passing null stops scroll callbacks, because onScrollChanged returns early on null.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        this.ylWebViewClient.setStatusInterceptor(statusInterceptor);
        this.ylWebChromeClient.setStatusInterceptor(statusInterceptor);
    }

    public void setTitleInterceptor(TitleInterceptor titleInterceptor) {
        this.ylWebChromeClient.setTitleInterceptor(titleInterceptor);
    }

    public void setWindowInterceptor(WindowInterceptor windowInterceptor) {
        this.ylWebChromeClient.setWindowInterceptor(windowInterceptor);
    }

    /**
     * onScrollChanged calls exactly one of these methods per scroll change: end is checked before
     * top, and onScroll covers everything else.
     */
    public interface ScrollListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScroll(int l, int t, int oldl, int oldt);
    }
}
