/*
 * Full-screen agreement page shown in a web view, reporting the user's choice through an
 * ActionCallBack: 1 for agree, 2 for exit. The agreement URL is loaded on init while a five-second
 * countdown keeps the agree button disabled and updates its label each tick. Agreeing first
 * records the agreement's update time for the user through ServiceDialogManager. The back icon is
 * hidden while the page is the agreement URL and walks web history otherwise; floating views are
 * removed when the dialog attaches and the web view is torn down on detach.
 */
package com.norlatro.layout.dialog.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.dialogmanager.ServiceDialogManager;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

public class PrivacyDialog extends BaseFullScreenDialog {

    private ImageView mImgBack;
    private TextView tvTitle, tvExit, tvContinue;
    private YLWebView webView;
    private ProgressBar mPbLoading;
    /**
     * Host name of the agreement URL, handed to OverrideUrlImpl when links are intercepted.
     */
    private String mReferer;
    private AgreementInfo agreementInfo;
    private UserInfo userInfo;
    private ActionCallBack actionCallback;
    private ErrorPageImpl errorPage;
    private RelativeLayout contentLayout;

    public PrivacyDialog(Context context, AgreementInfo agreementInfo, UserInfo userInfo, ActionCallBack actionCallback) {
        super(context);
        this.agreementInfo = agreementInfo;
        this.userInfo = userInfo;
        this.actionCallback = actionCallback;
        mReferer = UrlUtils.getHostName(agreementInfo.getUrl());
    }

    private void initData() {
        // The page starts loading before the countdown starts, so reading time begins with
        // loading.
        webView.loadUrl(agreementInfo.getUrl());
        //倒计时
        new CountDownTimer(5*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i("millisUntilFinished：" + millisUntilFinished);
                // Example: a tick reporting 3990 ms gives l = 3 and the label shows 2s; a tick
                // under 2000 ms gives l = 1, which enables the button. Enabling happens only here,
                // since onFinish does nothing.
                long l = millisUntilFinished / 1000;
                if (l <= 1) {
                    tvContinue.setText("同意并继续");
                    tvContinue.setEnabled(true);
                } else {
                    tvContinue.setText("同意并继续(" + (l - 1) +"s)");
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks back through pages opened from the agreement before closing the dialog.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    DialogManager2.getInstance().dismissPrivacyDialog();
                }
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager2.getInstance().dismissPrivacyDialog();
                // Status 2 tells the caller the user declined.
                actionCallback.onActionResult(2, null);
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the agreement's updatedAt with the user's name and token before
                // acceptance is reported; the "4" argument is passed as is.
                ServiceDialogManager.getInstance().updateRedDotState(
                        mContext,
                        "4",
                        agreementInfo.getUpdatedAt(),
                        userInfo.getUserName(),
                        userInfo.getAccessToken()
                );
                DialogManager2.getInstance().dismissPrivacyDialog();
                // Status 1 tells the caller the user agreed.
                actionCallback.onActionResult(1, null);
            }
        });
        // Kept in a field because JsBridge.reloadURL reads its reload URL.
        errorPage = new ErrorPageImpl(mContext);

        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The back icon is hidden when the finished url is contained in the agreement URL,
                // such as the agreement URL itself, and shown for any other page.
                if (agreementInfo.getUrl().contains(url)) {
                    mImgBack.setVisibility(View.GONE);
                } else {
                    mImgBack.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        // Casting requires mContext to be an Activity; JsBridge depends on that too.
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same visibility rule as onPageFinished, applied as soon as a navigation starts.
                if (agreementInfo.getUrl().contains(url)) {
                    mImgBack.setVisibility(View.GONE);
                } else {
                    mImgBack.setVisibility(View.VISIBLE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setTitleInterceptor(new TitleImpl(tvTitle));
    }

    private void initView() {
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_title");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_iv_back");
        contentLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_layout");
        tvExit = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_tv_exit");
        tvContinue = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_tv_continue");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_login_privacy_web");

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Exposes JsBridge to page scripts under the name "obj".
        webView.addJavascriptInterface(new JsBridge(), "obj");
        WebSettingsHelper.applySettings(webView.getSettings());
        // Starts disabled; only the countdown in initData enables it.
        tvContinue.setEnabled(false);
        mImgBack.setVisibility(View.GONE);
    }

    @Override
    public void initDialog() {
        // Views must exist before listeners are attached, and interceptors are set before initData
        // starts loading and the timer.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login_privacy");
    }

    class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void reloadURL() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Floating views are removed whenever this dialog appears so none show over the agreement.
        FloatViewManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the web view and detaches it from its parent layout when the dialog leaves the
        // window.
        webView.removeAll();
        contentLayout.removeView(webView);
    }
}
