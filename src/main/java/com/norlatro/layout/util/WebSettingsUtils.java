package com.norlatro.layout.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Web state kept across accounts.
 */
public class WebSettingsUtils {

    /**
     * Removes every cookie so web sessions don't carry over to another account; callback (may be
     * null) gets whether any were removed.
     */
    public static void clearCookies(Context context, ValueCallback<Boolean> callback) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal runs asynchronously, and the callback gets the result later.
        cookieManager.removeAllCookies(callback);
        // flush writes the cookie store to disk so the cleared state survives the process ending.
        cookieManager.flush();
    }
}
