/*
 * Receives the page's console messages; returning true marks one as handled.
 */
package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.ConsoleMessage;

public interface ConsoleLogInterceptor {
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
