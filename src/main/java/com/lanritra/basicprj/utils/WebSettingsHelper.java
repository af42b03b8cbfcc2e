/*
 * Applies one fixed configuration to a WebView's WebSettings: JavaScript, DOM storage, app cache,
 * form saving, automatic images and wide viewport, plus options that only exist from certain API
 * levels. Setters run in order, so a later call on the same setting overrides an earlier one.
 */
package com.lanritra.basicprj.utils;

import android.os.Build;
import android.webkit.WebSettings;

public class WebSettingsHelper {

    public static void applySettings(WebSettings webSettings) {
        webSettings.setBuiltInZoomControls(true);                           // 支持内置缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(true);                               // 是否使用缓存
        webSettings.setDomStorageEnabled(true);                             // DOM Storage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);                             // 设置支持Javascript
        webSettings.setSupportZoom(false);                                   // 不支持缩放
        // Overridden by NARROW_COLUMNS further down; only the last layout algorithm set stays in
        // effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadsImagesAutomatically(true);
        // Fixed at 100 percent, so the system font-size setting does not scale page text.
        webSettings.setTextZoom(100);

        // setSafeBrowsingEnabled exists only from O, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from LOLLIPOP, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure resources load on secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

}
