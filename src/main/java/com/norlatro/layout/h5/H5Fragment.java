/*
 * Shows a web page passed in through fragment arguments inside a WebView, with a title bar whose
 * back and right buttons step through page history or close the child fragment. initFragment reads
 * the arguments, looks up the views, then installs the title-bar listeners, a JavaScript bridge
 * and the page clients before loading the URL. Navigations pass through shouldOverrideUrlLoading,
 * which hands app schemes and downloads to other activities and reloads web links with a Referer
 * header. A failed load swaps in a bundled error page; the bridge posts to a main-thread handler
 * to retry the stored failing URL. Time between onSelected and onUnselected is reported as an
 * online statistic.
 */
package com.norlatro.layout.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.util.DeviceUtils;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.WebViewHelper;

import java.util.HashMap;

public class H5Fragment extends BaseFragment {

    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    private WebViewHelper webViewHelper;
    private String title;
    private String url;
    /**
     * Source key read from KEY_FROM_WHERE; stays -1 when the argument is absent, and only values
     * above zero make onUnselected upload a statistic.
     */
    private int mfromWhere = -1;
    /**
     * When true, the back button only steps back through page history and the right button does
     * nothing, so the host activity is never asked to pop this fragment.
     */
    private boolean isShowInMain = false;
    // 是否显示关闭所有的按钮
    private boolean isShowClose;
    private boolean isPort;
    /**
     * Holds the selection start time in milliseconds after onSelected, then the elapsed
     * milliseconds after onUnselected.
     */
    private long onLineTimes = 0;
    /**
     * Sent as the Referer header on links this class reloads itself; taken from the start URL and,
     * if that gives an empty value, from the first overridden link.
     */
    private String mReferer;
    /**
     * Last URL whose load failed, kept so a reloadURL call from page script can return to it; null
     * until an error occurs.
     */
    private String mReloadURL;

    @Override
    public void onSelected() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void onUnselected() {
        if (mfromWhere > 0) {
            // Example: selected at 1,000,000 ms and unselected at 1,120,000 ms gives 120000 ms,
            // uploaded as "120" seconds by integer division, provided it exceeds
            // defaultDelayMillis and is below 500000000.
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            if (onLineTimes < 500000000L && onLineTimes > defaultDelayMillis && getContext() != null) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), String.valueOf(mfromWhere), String.valueOf(onLineTimes/1000));
            }
        }
    }

    @Override
    public View getContentView() {
        // Picks the landscape layout only when the server config says landscape; any other
        // orientation value gets the default layout.
        return ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ?
                ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_h5_land") :
                ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_h5");
    }


    @Override
    public void initFragment() {
        // Order matters: initView needs url and title from initPreData, and initListener installs
        // clients on the WebView that initView looked up.
        initPreData();
        initView();
        initListener();
    }

    public void initPreData() {
        // getArguments must be non-null here; missing keys leave url and title null and the flags
        // at their false defaults.
        url = getArguments().getString("KEY_URL");
        title = getArguments().getString("KEY_TITLE");
        mfromWhere = getArguments().getInt("KEY_FROM_WHERE", -1);
        isShowClose = getArguments().getBoolean("KEY_SHOW_CLOSE_ALL", false);
        isShowInMain = getArguments().getBoolean("key_isshowinmain", false);
        isPort = getArguments().getBoolean("KEY_PORT", false);
        mReferer = UrlUtils.getHostName(url);

    }

    private void initView() {
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_progressBar");
        // Settings are applied before the first loadUrl so the start page already loads with them.
        WebSettingsHelper.applySettings(mWebView.getSettings());
        // Falls back to the URL as the title until the page reports its own through
        // onReceivedTitle.
        setTitleText(TextUtils.isEmpty(title) ? url : title);
        // This first load runs before the page clients and bridge are installed; initListener
        // loads the same URL again afterwards.
        mWebView.loadUrl(url);
        webViewHelper = new WebViewHelper(mWebView);
        webViewHelper.init();
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowInMain) {
                    // In main mode with no history the click is ignored.
                    if (!mWebView.canGoBack()) {
                        return;
                    }
                } else {
                    // Outside main mode the fragment is popped when the close-all button is hidden
                    // or there is no history; history stepping happens only when close-all is
                    // shown and the WebView can go back. The host activity must be a
                    // Float$TransPluginActivity for the cast to succeed.
                    if (!isShowClose || !mWebView.canGoBack()) {
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        return;
                    }
                }
                mWebView.goBack();
            }
        });
        // The right button pops the child fragment, except in main mode where its listener does
        // nothing.
        if (isShowClose) {
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowInMain)
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        } else {
            mImgRight.setVisibility(View.GONE);
        }
        // Exposed to page script as obj, so a page can call obj.reloadURL() to retry the last
        // failed load.
        mWebView.addJavascriptInterface(new H5JsBridge(), "obj");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The back icon is shown only when there is history to return to, recomputed after
                // each finished page.
                mPbLoading.setVisibility(View.GONE);
                if (mWebView.canGoBack()) {
                    mImgBack.setVisibility(View.VISIBLE);
                } else {
                    mImgBack.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mPbLoading.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Remembers the failing URL before swapping in the bundled error asset, so a later
                // reloadURL call from that page can return to it.
                mReloadURL = failingUrl;
                webView.loadUrl(ReflectResource.getInstance(H5Fragment.this.getContext()).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling makes the WebView abandon any page with a certificate error instead
                // of continuing to load it.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url) {
                // An empty URL only hides the progress bar; the final return true stops the
                // WebView from loading it.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    // The Referer is filled from a link once, and only when the start URL gave
                    // none.
                    if (TextUtils.isEmpty(mReferer)) {
                        mReferer = UrlUtils.getHostName(url);
                    }
                    Logger.d("即将跳转url为：" + url);
                    // Each app-scheme branch returns true so the WebView never tries to load the
                    // scheme itself; a failed startActivity, such as no app handling the intent,
                    // shows the toast instead.
                    if (url.contains("weixin://wap/pay?")) {
                        Logger.i("即将跳转微信支付url为：" + url);
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("(MixSDK)请先安装微信");
                        }
                        return true;
                    } else if(UrlUtils.isStartAppUrl(url)) {
                        try {
                            // Parses an intent: URI, then clears component and selector and adds
                            // BROWSABLE, so the link can only reach activities that accept
                            // browsable intents rather than a component the page names.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show("(MIXSDK)请先安装支付宝");
                        }
                        return true;
                    } else if (url.startsWith("baidu")) {
                        // URLs starting with baidu are never opened; the toast is shown every
                        // time.
                        ToastUtils.show("(MIXSDK)请先安装百度App");
                        return true;
                    } else if (url.startsWith("mqqwpa://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("(MixSDK)请先安装qq");
                        }
                        return true;
                    }
                    else {
                        // 拦截非 http/https 协议
                        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                            Logger.i("拦截非正常网络协议，否则会显示异常！");
                            return true;
                        }
                        else if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                            // Links ending in .apk or ?wbtype=1 are handed to an outside viewer
                            // instead of being loaded in the WebView.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                        // Example: on API 19 a plain https link returns false and the WebView
                        // follows it without the extra Referer header; on other versions the same
                        // link is reloaded below with Referer set to mReferer.
                        if(DeviceUtils.getSdkVersion() == 19) {
                            // API 19 下交由 WebView 自行加载
                           return false;
                        }
                        HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
                        additionalHttpHeaders.put("Referer", mReferer);
                        // The WebView's own navigation is cancelled by the final return true, so
                        // this loadUrl is the only load of the link.
                        mWebView.loadUrl(url, additionalHttpHeaders);
                    }
                }
                return true;
            }
        });
        // Second load of the start URL, now with the bridge and page clients in place.
        mWebView.loadUrl(url);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The helper is released first, then data is cleared, the page blanked and the view
        // removed from mContent, so the WebView is detached before destroy.
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mContent.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    class H5JsBridge {
        @JavascriptInterface
        public void reloadURL() {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the main looper, where WebView calls must happen; message 2 loads mReloadURL, the
     * last URL that failed.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        }
    };
}
