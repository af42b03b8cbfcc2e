/*
 * Hosts a payment web page in a WebView, started with extras for the URL, title, orientation flag
 * and order id. The WebViewClient routes each navigation: links that open an external payment app
 * launch it and start order polling, the session's configured success and cancel URLs open result
 * dialogs, and other links are reloaded with a Referer header. Polling runs as a one-shot
 * TimerTask that, after 1.5 s, posts message 1 to a main-thread Handler, which queries the order
 * and schedules another task unless the order is reported paid. Each exit path reports a result
 * string to the PayCenter activity through h5PayOver, and isCallBack records that this has
 * happened.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.pay.OrderQueryControl;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.DeviceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Result codes sent to PayCenter$TransPluginActivity are "h5_success", "h5_cancel", "h5_fail" and
 * "h5_paying", depending on how the page is left.
 */
public class WebPayActivity$TransPluginActivity extends BaseActivity {
    /**
     * Intent extra keys read in initPreData; callers must use these same strings.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_PORT = "KEY_PORT";
    private String url;
    private String title;
    /**
     * Failing URL saved by onReceivedError so that the page script can ask for it to be loaded
     * again.
     */
    private String mReloadURL;
    private boolean isPort;
    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    /**
     * Controller of the query currently in flight; queryOrder replaces it for each poll, and
     * onDetachedFromWindow cancels it.
     */
    private OrderQueryControl control;
    /**
     * Pending poll task, or null when no poll is scheduled.
     */
    private TimerTask timerTask;
    private String order;
    /**
     * Host name sent as the Referer header on reloaded links; if the start URL yields none, it is
     * taken from the first navigated URL instead.
     */
    private String mReferer;
    /**
     * Set once an external payment app was launched; in the exit dialog it selects "h5_fail" over
     * "h5_paying".
     */
    private boolean isPayed = false;
    /**
     * True after a result has been reported; it blocks further reports, and it stops the back
     * button and back key from opening the exit dialog.
     */
    private boolean isCallBack = false;
    public static final String KEY_ORDER = "KEY_ORDER";

    @Override
    public View getContentView() {
        View view;
        // The layout follows the global ServerConfig orientation, not the KEY_PORT extra.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            view = ReflectResource.getInstance(WebPayActivity$TransPluginActivity.this).getLayoutView("mixsdk_activity_h5_pay_land");
        } else {
            view = ReflectResource.getInstance(WebPayActivity$TransPluginActivity.this).getLayoutView("mixsdk_activity_h5_pay");
        }
        return view;
    }

    @Override
    public void initPreData() {
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        isPort = getIntent().getBooleanExtra(KEY_PORT, false);
        order = getIntent().getStringExtra(KEY_ORDER);
        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public boolean isMustLandActivity() {
        // KEY_PORT defaults to false, so an intent without it forces landscape.
        return !isPort;
    }

    @Override
    public void initActivity() {
        // initView must run first, because it looks up mWebView; the JS bridge and client are then
        // set before the first load, so its errors and progress are handled.
        initView();
        initListener();
        mWebView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //关闭轮询
        if (null != control) {
            control.cancel();
        }
        cancelQueryOrder();
        handler.removeCallbacksAndMessages(null);
        //清除缓存
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // The blank page is loaded before the view is detached and destroyed.
        mWebView.loadUrl("about:blank");

        mContent.removeView(mWebView);
        mWebView.removeAllViews();

        mWebView.destroy();
    }

    private void initView() {
        setTitleText(title);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a result has been reported, the title back button does nothing.
                if (!isCallBack) {
                    showCancelDialog();
                }
            }
        });
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_progressBar");
        WebSettingsHelper.applySettings(mWebView.getSettings());
    }

    private void initListener() {
        // Page script can call obj.reloadURL() to reload the URL saved in mReloadURL.
        mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is saved before the bundled error page replaces it.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(WebPayActivity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; the page then does not appear.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is consumed and only hides the progress bar.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }
                if (TextUtils.isEmpty(mReferer)) {
                    mReferer = UrlUtils.getHostName(url);
                }
                Logger.d("即将跳转url为：" + url);
                //微信支付
                if (url.contains("weixin://wap/pay?")) {
                    Logger.i("即将跳转微信支付url为：" + url);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // The flag and the polling are set only after startActivity returns; if no
                        // app handles the link, the toast is shown and nothing else changes.
                        isPayed = true;
                        starQuery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装微信");
                    }
                    return true;
                }
                // Links that UrlUtils.isStartAppUrl accepts are parsed as intent: URIs and handed
                // to another app.
                if (UrlUtils.isStartAppUrl(url)) {
                    try {
                        // setComponent(null), setSelector(null) and the BROWSABLE category limit the
                        // parsed intent to apps that accept browser links rather than a named component.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        isPayed = true;
                        starQuery();
                    } catch (Exception e) {
                        ToastUtils.show("(MixSDK)请先安装支付宝");
                        e.printStackTrace();
                    }
                    return true;
                }

                // Links with this prefix are only answered with a toast, not opened.
                if (url.startsWith("baidu")) {
                    ToastUtils.show("(MixSDK)请先安装百度App");
                    return true;
                }

                // 支付成功回调地址
                if (!TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPaySuccessUrl()) && url.equals(SessionHolder.getNowTimeInfo().getPaySuccessUrl())) {
                    if (!DialogManager2.getInstance().isPaySuccessDialogShowing() && !DialogManager2.getInstance().isPayStatusDialogShowing()) {
                        DialogManager2.getInstance().showPaySuccessDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager2.getInstance().dismissPaySuccessDialog();
                                // Confirming the dialog stops polling, closes this page and
                                // reports success once to PayCenter, if it is still on the
                                // ActivityStack.
                                cancelQueryOrder();
                                cancelActivity();
                                PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                if (payActivity != null) {
                                    if (!isCallBack) {
                                        payActivity.h5PayOver("h5_success");
                                        isCallBack = true;
                                    }
                                }
                            }
                        });
                    }
                    return true;
                }
                //支付取消回调
                if (!TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPayCancelUrl()) && url.equals(SessionHolder.getNowTimeInfo().getPayCancelUrl())) {
                    if (!DialogManager2.getInstance().isPaySuccessDialogShowing() && !DialogManager2.getInstance().isPayStatusDialogShowing()) {
                        DialogManager2.getInstance().showPayStatusDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager2.getInstance().dismissPayStatusDialog();
                                cancelQueryOrder();
                                cancelActivity();
                                PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                if (payActivity != null) {
                                    if (!isCallBack) {
                                        payActivity.h5PayOver("h5_cancel");
                                        isCallBack = true;
                                    }
                                }
                            }
                        });
                    }
                    return true;
                }
                // 此模式下交给WebView自行加载
                if (DeviceUtils.getSdkVersion() == 19) {
                    return false;
                }
                // Other links are reloaded by hand with the Referer header; returning true keeps
                // the WebView from loading them a second time.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", mReferer);
                mWebView.loadUrl(url, headers);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //打开进度条
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //关闭进度条
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only until a result is reported; after that this returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCallBack) {
            showCancelDialog();
            return true;
        }
        return false;
    }

    class InJavaScriptLoacalObj {
        @JavascriptInterface
        public void reloadURL() {
            // JavascriptInterface methods run off the main thread, so the reload goes through the
            // main-looper handler instead of touching mWebView directly.
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the main looper: message 1 performs one order query, and message 2 reloads the saved
     * failing URL.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //查询订单状态
                queryOrder();
            } else if (msg.what == 2) {
                mWebView.loadUrl(mReloadURL);
            }
        }
    };

    /********************************   轮询查询订单   ********************************/
    private void queryOrder() {
        //取消循环监听
        if (null != control) {
            // The previous query is cancelled before a new controller is created, so at most one
            // is active.
            control.cancel();
        }
        control = new OrderQueryControl(WebPayActivity$TransPluginActivity.this);
        control.queryOrder(new ActionCallBack() {
            @Override
            public void onActionResult(int actionId, Object object) {
                // An actionId of 1 counts as paid and shows the success dialog; any other result
                // schedules another query 1.5 s later. For example, after the app launches at 0 s,
                // the first query runs at about 1.5 s, and if that one is still unpaid, the next
                // runs 1.5 s after its result arrives.
                if (actionId == 1) {
                    if (!DialogManager2.getInstance().isPaySuccessDialogShowing() && !DialogManager2.getInstance().isPayStatusDialogShowing()) {
                        DialogManager2.getInstance().showPaySuccessDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager2.getInstance().dismissPaySuccessDialog();
                                cancelQueryOrder();
                                cancelActivity();
                                PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                                if (payActivity != null && !isCallBack) {
                                    payActivity.h5PayOver("h5_success");
                                    isCallBack = true;
                                }
                            }
                        });
                    }
                } else {
                    starTimeTask();
                }
            }
        }, order);
    }

    private void cancelQueryOrder() {
        // Nulling the task lets a later starTimeTask start cleanly.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void showCancelDialog() {
        // Confirming exit reports "h5_fail" if a payment app was launched and "h5_paying" if not;
        // isCallBack is set even when PayCenter is not found.
        DialogManager2.getInstance().showExitPayDialog(WebPayActivity$TransPluginActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQueryOrder();
                DialogManager2.getInstance().dismissExitPayDialog();
                cancelActivity();
                if (isPayed) {
                    PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (payActivity != null) {
                        payActivity.h5PayOver("h5_fail");
                    }
                } else {
                    PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (payActivity != null) {
                        payActivity.h5PayOver("h5_paying");
                    }
                }
                isCallBack = true;
            }
        });
    }

    private void cancelActivity() {
        finish();
        // The system slide animations are looked up by name at run time.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    private void starQuery() {
        // Each launch of a payment app restarts the poll delay at 1.5 s.
        starTimeTask();
    }

    private void starTimeTask() {
        // Any earlier pending task is cancelled, so only the newest poll fires.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts message 1; the query itself runs on the main thread.
                WebPayActivity$TransPluginActivity.this.handler.sendEmptyMessage(1);
            }
        };
        // 延迟1.5秒
        long delay = 1500;
        // Each call creates a new Timer, whose thread runs this single task once.
        new Timer().schedule(timerTask, delay);
    }
}
