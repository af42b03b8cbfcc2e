/*
 * Routes WebChromeClient callbacks to pluggable interceptors, one slot per kind, falling back to
 * the platform's behaviour when a slot is empty. Most callbacks either hand off to the interceptor
 * and return its answer or call super, not both; progress and title call super first and then tell
 * their interceptor. The package-private setters and removers fill and empty the slots, and since
 * the fields are read at each callback, a change takes effect from the next callback on. The error
 * slot is read here only by the title check below API 23.
 */
package com.norlatro.layout.widget.webview;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.ConsoleLogInterceptor;
import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;
import com.norlatro.layout.widget.webview.interceptor.JsInterceptor;
import com.norlatro.layout.widget.webview.interceptor.PermissionInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;
import com.norlatro.layout.widget.webview.interceptor.WindowInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * The chrome half of YLWebView: holds at most one interceptor of each kind and forwards the
 * matching WebChromeClient callbacks to it. A null field means the default behaviour.
 */
public class YLWebChromeClient extends WebChromeClient {
    /**
     * Each slot holds at most one interceptor; setting another replaces it, and null means super
     * handles the callbacks.
     */
    private ConsoleLogInterceptor consoleLogInterceptor;
    private CustomViewInterceptor customViewInterceptor;
    private ErrorInterceptor errorInterceptor;
    private FileChooserInterceptor fileChooserInterceptor;
    private JsInterceptor jsInterceptor;
    private PermissionInterceptor permissionInterceptor;
    private StatusInterceptor statusInterceptor;
    private TitleInterceptor titleInterceptor;
    private WindowInterceptor windowInterceptor;

    public YLWebChromeClient() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * The interceptor's boolean goes back to the WebView unchanged; super is then not called.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (this.consoleLogInterceptor != null) {
            return this.consoleLogInterceptor.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * With an interceptor set, super is skipped and the interceptor alone gets the full-screen
     * view and its callback.
     */
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (this.customViewInterceptor != null) {
            this.customViewInterceptor.onShowCustomView(view, callback);
            return;
        }
        super.onShowCustomView(view, callback);
    }

    /**
     * Reads the same slot as onShowCustomView, so the interceptor that showed the view is asked to
     * hide it unless it was replaced in between.
     */
    public void onHideCustomView() {
        if (this.customViewInterceptor != null) {
            this.customViewInterceptor.onHideCustomView();
            return;
        }
        super.onHideCustomView();
    }

    /**
     * The interceptor's answer is passed through as is; true tells the WebView the callback will
     * be answered.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (this.fileChooserInterceptor != null) {
            return this.fileChooserInterceptor.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Alert, confirm and prompt share the one JsInterceptor slot, so setting it takes over all
     * three dialogs together.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (this.jsInterceptor != null) {
            return this.jsInterceptor.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (this.jsInterceptor != null) {
            return this.jsInterceptor.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (this.jsInterceptor != null) {
            return this.jsInterceptor.onJsPrompt(view, url, message, defaultValue, result);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Page permission requests and geolocation prompts share the permission slot.
     */
    public void onPermissionRequest(PermissionRequest request) {
        if (this.permissionInterceptor != null) {
            this.permissionInterceptor.onPermissionRequest(request);
            return;
        }
        super.onPermissionRequest(request);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (this.permissionInterceptor != null) {
            this.permissionInterceptor.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        // super runs first and the status interceptor is told in addition, not instead, with the
        // progress unchanged.
        super.onProgressChanged(view, newProgress);
        if (this.statusInterceptor != null) {
            this.statusInterceptor.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Below API 23 the WebViewClient hears no HTTP errors, so a server error page is recognised by
     * its title and reported to the error interceptor; from 23 on the WebViewClient reports it.
     */
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Case-sensitive substring test: on API 21 with an error interceptor set, a title such as
        // 404 Not Found goes to onErrorPage with view.getUrl(), and the return skips the title
        // interceptor, so the title view keeps its old text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && this.errorInterceptor != null && title != null
                && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
            this.errorInterceptor.onErrorPage(view, view.getUrl());
            return;
        }
        // Reached from API 23 on, when no error interceptor is set, or when the title is null or
        // holds none of the three markers.
        if (this.titleInterceptor != null) {
            this.titleInterceptor.onReceivedTitle(view, title);
        }
    }

    /**
     * Without an interceptor, super decides whether a new window is made.
     */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (this.windowInterceptor != null) {
            return this.windowInterceptor.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * Same window slot as onCreateWindow.
     */
    public void onCloseWindow(WebView window) {
        if (this.windowInterceptor != null) {
            this.windowInterceptor.onCloseWindow(window);
            return;
        }
        super.onCloseWindow(window);
    }

    /**
     * Clears every interceptor this client holds.
     */
    void removeAll() {
        removeConsoleLogInterceptor();
        removeCustomViewInterceptor();
        removeErrorInterceptor();
        removeFileChooserInterceptor();
        removeJsInterceptor();
        removePermissionInterceptor();
        removeStatusInterceptor();
        removeTitleInterceptor();
        removeWindowInterceptor();
    }

    /**
     * Each remover nulls only its own slot, so the matching callbacks go to super again from the
     * next call on.
     */
    void removeConsoleLogInterceptor() {
        this.consoleLogInterceptor = null;
    }

    void removeCustomViewInterceptor() {
        this.customViewInterceptor = null;
    }

    void removeErrorInterceptor() {
        this.errorInterceptor = null;
    }

    void removeFileChooserInterceptor() {
        this.fileChooserInterceptor = null;
    }

    void removeJsInterceptor() {
        this.jsInterceptor = null;
    }

    void removePermissionInterceptor() {
        this.permissionInterceptor = null;
    }

    void removeStatusInterceptor() {
        this.statusInterceptor = null;
    }

    void removeTitleInterceptor() {
        this.titleInterceptor = null;
    }

    void removeWindowInterceptor() {
        this.windowInterceptor = null;
    }

    /**
     * Each setter overwrites the slot; passing null has the same effect as the matching remover.
     */
    void setConsoleLogInterceptor(ConsoleLogInterceptor consoleLogInterceptor) {
        this.consoleLogInterceptor = consoleLogInterceptor;
    }

    void setCustomViewInterceptor(CustomViewInterceptor customViewInterceptor) {
        this.customViewInterceptor = customViewInterceptor;
    }

    void setErrorInterceptor(ErrorInterceptor errorInterceptor) {
        this.errorInterceptor = errorInterceptor;
    }

    void setFileChooserInterceptor(FileChooserInterceptor fileChooserInterceptor) {
        this.fileChooserInterceptor = fileChooserInterceptor;
    }

    void setJsInterceptor(JsInterceptor jsInterceptor) {
        this.jsInterceptor = jsInterceptor;
    }

    void setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        this.permissionInterceptor = permissionInterceptor;
    }

    void setStatusInterceptor(StatusInterceptor statusInterceptor) {
        this.statusInterceptor = statusInterceptor;
    }

    void setTitleInterceptor(TitleInterceptor titleInterceptor) {
        this.titleInterceptor = titleInterceptor;
    }

    void setWindowInterceptor(WindowInterceptor windowInterceptor) {
        this.windowInterceptor = windowInterceptor;
    }
}
