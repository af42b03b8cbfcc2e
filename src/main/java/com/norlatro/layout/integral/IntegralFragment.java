/*
 * Shows a web page from fragment arguments in a WebView with pull-to-refresh, and offers an exit
 * dialog when the user backs out past the first page, leaves the fragment or returns to the site's
 * home address. initFragment reads homeUrl and title, looks up the views, then installs the
 * bridge, the page clients and the refresh listener before loading homeUrl. Navigations pass
 * through shouldOverrideUrlLoading, which shows the exit dialog for the home address, hands app
 * schemes and downloads to other activities and reloads web links with a Referer header. A failed
 * load swaps in a bundled error page, and the bridge posts to a main-thread handler to retry the
 * stored failing URL. Selection time is uploaded as an online statistic under a fixed source key.
 */
package com.norlatro.layout.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.request.ExitDialog;
import com.norlatro.layout.util.DeviceUtils;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;

import java.util.HashMap;

public class IntegralFragment extends BaseFragment {

    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    private String title;
    private String homeUrl;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the selection start time in milliseconds after onSelected, then the elapsed
     * milliseconds after onUnselected.
     */
    private long onLineTimes = 0;
    /**
     * Referer header for links reloaded here and the home address compared in
     * shouldOverrideUrlLoading; set only from homeUrl, never from later links.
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
        // Measured on every unselect with the fixed source key "5"; for example 45000 ms between
        // the two calls uploads "45" seconds, if it exceeds defaultDelayMillis and is below
        // 500000000.
        onLineTimes = System.currentTimeMillis() - onLineTimes;
        if (onLineTimes < 500000000L && onLineTimes > defaultDelayMillis && getContext() != null) {
            PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "5", String.valueOf(onLineTimes/1000));
        }
        // The exit dialog is shown on every unselect while a context is present, whether or not
        // the statistic was uploaded.
        if (getContext() != null) {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        // A new dialog is built on each call, and show receives null.
        new ExitDialog(getContext()).show(null);
    }

    @Override
    public View getContentView() {
        // Picks the landscape layout only when the server config says landscape; any other value
        // gets the default layout.
        return ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ?
                ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_h5_integral_land") :
                ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_h5_integral");
    }

    @Override
    public void initFragment() {
        // Order matters: initView needs homeUrl and title, and initListener wires clients onto the
        // WebView and refresh layout that initView looked up.
        initPreData();
        initView();
        initListener();
    }

    public void initPreData() {
        homeUrl = getArguments().getString("KEY_URL");
        title = getArguments().getString("KEY_TITLE");
        mReferer = UrlUtils.getHostName(homeUrl);
    }

    private void initView() {
        mContent = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_content");
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_web");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_progressBar");
        refreshLayout = (SwipeRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_win_swipe");
        // Settings are applied before the first loadUrl so the home page already loads with them.
        WebSettingsHelper.applySettings(mWebView.getSettings());

        // Falls back to homeUrl as the title until the page reports its own through
        // onReceivedTitle.
        setTitleText(TextUtils.isEmpty(title) ? homeUrl : title);
        mReferer = UrlUtils.getHostName(homeUrl);
        mWebView.loadUrl(homeUrl);
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With history, back steps through it; at the first page it shows the exit dialog
                // rather than closing the fragment.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }else {
                    showExitDialog();
                }
            }
        });

        // The right button starts hidden, but its listener still opens the exit dialog once the
        // button is made visible.
        mImgRight.setVisibility(View.GONE);
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   showExitDialog();
            }
        });
        // Exposed to page script as obj, so a page can call obj.reloadURL() to retry the last
        // failed load.
        mWebView.addJavascriptInterface(new IntegralJsBridge(), "obj");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
                // A title containing "404" counts as a missing page and sends the view back to
                // homeUrl, unless homeUrl itself is showing. Any real title with "404" in it
                // triggers this too.
                if (title != null && title.contains("404") && !TextUtils.equals(homeUrl, view.getUrl())) {
                    mPbLoading.setVisibility(View.GONE);
                    mWebView.loadUrl(homeUrl);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the swipe spinner after swipe refreshes and ordinary loads alike, since
                // onPageStarted turns it on for every load.
                refreshLayout.setRefreshing(false);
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
                // Loads show the swipe spinner rather than the progress bar, which is kept hidden
                // here.
                refreshLayout.setRefreshing(true);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Remembers the failing URL before swapping in the bundled error asset, so a later
                // reloadURL call can return to it.
                mReloadURL = failingUrl;
                webView.loadUrl(ReflectResource.getInstance(IntegralFragment.this.getContext()).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling makes the WebView abandon any page with a certificate error instead
                // of continuing to load it.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url) {
                if (TextUtils.isEmpty(url)) {
                    // An empty URL only hides the progress bar; the final return true stops the
                    // WebView from loading it.
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    Logger.d("即将跳转url为：" + url);
                    // 跳回站点首页时弹出退出对话框
                    if (!TextUtils.isEmpty(homeUrl) && (mReferer.equals(url) || (mReferer +"/").equals(url))) {
                        // Example: if mReferer holds X, a link to X or X/ opens the exit dialog
                        // and is not loaded; a link to X/page does not match and continues below.
                        showExitDialog();
                        return true;
                    }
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
                    }  else if(UrlUtils.isStartAppUrl(url)) {
                        try {
                            // Parses an intent: URI, then clears component and selector and adds
                            // BROWSABLE, so the link can only reach activities that accept
                            // browsable intents.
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
                        // follows it without the extra header; elsewhere it is reloaded below with
                        // Referer set to mReferer.
                        if(DeviceUtils.getSdkVersion() == 19) {
                            // API 19 下交由 WebView 自行加载
                            return false;
                        }
                        HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
                        additionalHttpHeaders.put("Referer", mReferer);
                        // The final return true cancels the WebView's own navigation, so this
                        // loadUrl is the only load of the link.
                        mWebView.loadUrl(url, additionalHttpHeaders);
                    }
                }
                return true;
            }
        });
        // Pull-to-refresh reloads homeUrl, not the page currently shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.loadUrl(homeUrl);
            }
        });
        // Second load of homeUrl, now with the bridge and page clients in place.
        mWebView.loadUrl(homeUrl);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Data is cleared, the page blanked and the view removed from mContent before destroy, so
        // the WebView is detached when destroyed.
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");
        mContent.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    class IntegralJsBridge {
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
