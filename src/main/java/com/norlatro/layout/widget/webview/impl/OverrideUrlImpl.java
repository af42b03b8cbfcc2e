/*
 * Decides every WebView navigation. Links ending in .apk, weixin links, platformapi startapp links
 * and mqqwpa links are handed to other apps through Intents, with a toast when the last three fail
 * to start; other non-http(s) URLs are dropped; http(s) URLs are reloaded in the same WebView with
 * a Referer header. The referer comes from the constructor or, when empty, from the first URL seen
 * as scheme plus host. Every path returns true, so the WebView never loads a URL on its own here.
 */
package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.raldanor.log.Logger;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;
import com.ylwl.fixpatch.AntilazyLoad;

import java.net.URL;
import java.util.HashMap;

public class OverrideUrlImpl implements OverrideUrlInterceptor {

    private final Activity activity;

    private String referer;

    public OverrideUrlImpl(Activity activity, String referer) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.activity = activity;
        this.referer = referer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
        // Set only once: the first URL seen while referer is empty fixes it for every later load.
        if (TextUtils.isEmpty(referer)) {
            referer = getHostName(urlStr);
        }
        // endsWith is case-sensitive, so a link ending in .APK is not caught here.
        if (urlStr.endsWith(".apk")) {
            try {
                Uri uri = Uri.parse(urlStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (urlStr.contains("weixin://")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlStr));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // 未安装微信
                ToastUtils.show("(MixSDK)请先安装微信");
            }
            return true;
        } else if (parseScheme(urlStr)) {
            try {
                // Parses an intent: URI; clearing the component and selector and adding BROWSABLE
                // leaves Android to resolve the target from the remaining intent data.
                Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                //未安装支付宝
                ToastUtils.show("(MixSDK)请先安装支付宝");
            }
            return true;
        } else if (urlStr.startsWith("mqqwpa://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlStr));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // 未安装QQ
                ToastUtils.show("(MixSDK)请先安装qq");
            }
            return true;
        } else if (!urlStr.toLowerCase().startsWith("http://")
                && !urlStr.toLowerCase().startsWith("https://")) {
            Logger.i("拦截非正常网络协议，否则会显示异常！");
            return true;
        }
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", this.referer);
        // Because true is returned, the URL loads only through this call, which carries the
        // Referer.
        webView.loadUrl(urlStr, extraHeaders);
        return true;
    }

    private String getHostName(String url) {
        try {
            String host = new URL(url).getHost();
            String head = null;
            int index = url.indexOf("://");
            if (index != -1) {
                index += 3;
                head = url.substring(0, index);
            }
            url = head + host;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * True when the lowercased URL contains platformapi/startapp or, above API 23, contains
     * platformapi and startapp anywhere.
     */
    private boolean parseScheme(String urlStr) {
        if (urlStr.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    && urlStr.toLowerCase().contains("platformapi")
                    && urlStr.toLowerCase().contains("startapp");
        }
    }
}
