/*
 * Shows one web page full screen, with a back button that closes the dialog through the
 * user-agreement slot of DialogManager2. initDialog finds the views in the layout from
 * getContentView, attaches the loading, error, SSL and navigation interceptors to the web view,
 * and only then loads the URL given to the constructor. The error interceptor is kept in a field
 * so the page-script bridge can later reload the URL it reports. Attaching to the window removes
 * all floating views, and detaching empties the web view and takes it out of the root layout.
 */
package com.norlatro.layout.dialog.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;

/**
 * Full-screen dialog that shows the user agreement page in a web view and closes it through the
 * user-agreement dialog slot of DialogManager2.
 */
public class UserAgreementDialog extends BaseFullScreenDialog {

    private ImageView mImgBack;
    private ProgressBar mPbLoading;
    private YLWebView mWebView;
    private RelativeLayout mRootLayout;
    private final String mUrl;
    private ErrorPageImpl mErrorPage;
    private String mReferer;


    public UserAgreementDialog(Context context, String url) {
        super(context);
        mUrl = url;
        // The host of the given URL is kept as the referer and handed to the navigation
        // interceptor in initListener.
        mReferer = UrlUtils.getHostName(mUrl);
    }

    private void initData() {
        mWebView.loadUrl(mUrl);
    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses via the user-agreement slot, so this dialog must have been shown through
                // that same slot or the back button does nothing.
                DialogManager2.getInstance().dismissUserAgreementDialog();
            }
        });

        // Kept in mErrorPage because AgreementReloadBridge reads its reload URL from it.
        mErrorPage = new ErrorPageImpl(mContext);
        mWebView.setErrorInterceptor(mErrorPage);
        mWebView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        mWebView.setErrorSslInterceptor(new ErrorSslImpl());
        // The cast requires the dialog's context to be an Activity; any other context throws
        // ClassCastException here.
        mWebView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer));
    }

    private void initView() {
        mRootLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_iv_back");

        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_agreement_progressBar");
        mWebView = (YLWebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_user_agreement_web");
        // Colour 0 is fully transparent, so the dialog's own layout shows behind the page until it
        // draws.
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page script reaches AgreementReloadBridge under the name obj.
        mWebView.addJavascriptInterface(new AgreementReloadBridge(), "obj");

        WebSettingsHelper.applySettings(mWebView.getSettings());
    }

    @Override
    public void initDialog() {
        // Order matters: views must be found before listeners use them, and the load comes last so
        // every interceptor is in place for the first page.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_user_agreement");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatViewManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Emptying the web view before removing it from the root layout releases its content once
        // the dialog leaves the window.
        mWebView.removeAll();
        mRootLayout.removeView(mWebView);
    }

    class AgreementReloadBridge {
        @JavascriptInterface
        public void reloadURL() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }

}
