/*
 * Hosts a WebView that loads a given URL and, for an announcement view, reports it as read once
 * the page has stayed open for a set number of seconds. The constructors store the title, URL and
 * id, then init inflates the layout, reads the read delay from the session, binds the widgets and
 * installs the web clients. onPageFinished and viewPagePageChangeListener share the flags
 * isLoadFinish, isLoadError, isRequestSuccess and viewIsOpening. The countdown starts only when
 * the page finished without error and the view is marked open, and leaving the view cancels it.
 * The read report runs on a Timer thread, not the UI thread.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.request.AnnouncementReadTask;
import com.norlatro.layout.storage.SessionHolder;
import com.lanritra.basicprj.utils.WebSettingsHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示h5页面的简单视图
 */
public class H5SimpleView extends RelativeLayout {
    View mContentView;
    private String title, url;
    private String mId;

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_URL = "KEY_URL";
    RelativeLayout mContent;
    private WebView mWebView;
    private ProgressBar mPbLoading;


    /**
     * Leaves mId null, and that null is the id timeBegin later passes to markAnnouncementRead.
     */
    public H5SimpleView(Context context, AttributeSet attrs, String mTitle, String mUrl) {
        super(context, attrs);
        this.title = mTitle;
        this.url = mUrl;
        init();
    }

    public H5SimpleView(Context context, String mTitle, String mUrl, String mId) {
        super(context);
        this.title = mTitle;
        this.url = mUrl;
        this.mId = mId;
        init();
    }

    private void init() {
        mContentView = ReflectResource.getInstance(getContext())
                .getLayoutView("mixsdk_fragment_h5_simple", this);
        try {
            // If the session value is null, the field default of 3 seconds stays. A numeric string
            // such as "5" gives a 5 second wait, and a non-numeric one falls back to 3.
            String mNoticeReadSecond = SessionHolder.getNowTimeInfo().getNoticeReadSecond();
            if (mNoticeReadSecond != null) {
                noticeReadSecond = Integer.parseInt(mNoticeReadSecond);
            }
        } catch (NumberFormatException e) {
            noticeReadSecond = 3;
        }
        // The widgets must be bound before initListener, because the client callbacks use
        // mPbLoading and mWebView.
        initView();
        initListener();
    }

    private void initListener() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);//显示加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
                // Loading the error page also ends in onPageFinished. isLoadError is never reset
                // here, so after any load error no later page starts the read countdown.
                if (isLoadError) {
                    return;
                }
                isLoadFinish = true;
                // If the view is not open yet, viewPagePageChangeListener(true) starts the
                // countdown later, because isLoadFinish is now true.
                if (viewIsOpening) {
                    timeBegin();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
                // Replaces the failed page with a bundled error page from assets.
                view.loadUrl(ReflectResource.getInstance(getContext()).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so such pages never show.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation from the page is intercepted, and returning true keeps the
                // WebView itself from following it. Empty URLs only hide the spinner; others are
                // passed to LinkOpener.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);

                    return true;
                } else {
                    Logger.d("即将跳转url为2：" + url);
                    LinkOpener.openLink(getContext(), "", url, false, -1, false);
                    return true;
                }

            }
        });
        // This load happens after both clients are set, so its start, finish and error callbacks
        // reach the handlers above.
        mWebView.loadUrl(url);
    }

    private void initView() {
        mWebView = (WebView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_web");
        mContent = (RelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_content");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_h5_progressBar");
        // Settings are applied before the first loadUrl so that load already uses them.
        WebSettingsHelper.applySettings(mWebView.getSettings());

        mWebView.loadUrl(url);
        Logger.d("即将跳转url为：" + url);
    }

    /**
     * 公告定时接口逻辑
     * 页面停留noticeReadSecond秒后上报公告已读
     */
    Timer mTimer;
    TimerTask mTimerTask;
    AnnouncementReadTask mReadNoticeControl;
    /**
     * Seconds to wait before the read report; also sent with the report as a string.
     */
    int noticeReadSecond = 3;
    boolean isLoadFinish = false;
    boolean isLoadError = false;
    /**
     * Set only when the report returns resultCode 1; once true, reopening the view no longer
     * restarts the countdown.
     */
    boolean isRequestSuccess = false;
    boolean viewIsOpening = false;

    /**
     * Cancels any pending timer and task first, so at most one report is scheduled. The new task
     * fires once after noticeReadSecond * 1000 ms; the default 3 gives 3000 ms.
     */
    private void timeBegin() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A report still in flight from an earlier run is cancelled before a new one
                    // is created.
                    if (mReadNoticeControl != null) {
                        mReadNoticeControl.cancelTask();
                    }
                    mReadNoticeControl = new AnnouncementReadTask(getContext());
                    mReadNoticeControl.markAnnouncementRead(mId, String.valueOf(noticeReadSecond), new ActionCallBack() {

                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            if (resultCode == 1) {
                                isRequestSuccess = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mTimer.schedule(mTimerTask, noticeReadSecond * 1000);

    }

    /**
     * Passing true marks the view open and restarts the full countdown if the page has loaded and
     * no report has succeeded yet. Passing false stops the countdown and drops the timer, so time
     * spent before leaving does not carry over.
     */
    public void viewPagePageChangeListener(boolean isJoin) {
        if (isJoin) {
            viewIsOpening = true;
            if (isLoadFinish && !isRequestSuccess) {
                timeBegin();
            }
        } else {
            viewIsOpening = false;
            if (mTimer != null) {
                mTimer.purge();
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer = null;
            mTimerTask = null;
        }
    }
}
