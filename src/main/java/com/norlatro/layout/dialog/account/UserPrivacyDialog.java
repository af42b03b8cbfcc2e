/*
 * Shows a privacy page full screen in a web view whose title is copied into a title bar and whose
 * back button steps through page history before it closes the dialog. initDialog finds the views,
 * attaches the loading, error, SSL, navigation and title interceptors, and only then loads the URL
 * passed to the constructor. The error interceptor is kept in a field so the page-script bridge
 * can reload the URL it records. The dialog is closed through the user-privacy slot of
 * DialogManager2. Attaching removes all floating views, and detaching empties the web view and
 * takes it out of the root layout.
 */
package com.norlatro.layout.dialog.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norlatro.layout.widget.webview.impl.TitleImpl;

public class UserPrivacyDialog extends BaseFullScreenDialog {

    private TextView mTvTitle;
    private ImageView mImgBack;
    private ProgressBar mPbLoading;
    private YLWebView mWebView;
    private RelativeLayout mRootLayout;
    private final String mUrl;
    private ErrorPageImpl mErrorPage;
    private String mReferer;

    public UserPrivacyDialog(Context context, String privacyURL) {
        super(context);
        mUrl = privacyURL;
        // The host of the privacy URL becomes the referer handed to the navigation interceptor.
        mReferer = UrlUtils.getHostName(mUrl);
    }

    private void initData() {
        mWebView.loadUrl(mUrl);

    }

    private void initListener() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through web history first and only closes the dialog, via the
                // user-privacy slot, when no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    DialogManager2.getInstance().dismissUserPrivacyDialog();
                }
            }
        });

        // Kept in mErrorPage because PrivacyReloadBridge reads its reload URL from it.
        mErrorPage = new ErrorPageImpl(mContext);
        mWebView.setErrorInterceptor(mErrorPage);
        mWebView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        mWebView.setErrorSslInterceptor(new ErrorSslImpl());
        // The cast requires the context to be an Activity, or initListener throws
        // ClassCastException.
        mWebView.setOverrideUrlInterceptor(new OverrideUrlImpl((Activity) mContext, mReferer));
        // The title interceptor receives mTvTitle, which is why initView must look up the title
        // view before this runs.
        mWebView.setTitleInterceptor(new TitleImpl(mTvTitle));
    }

    private void initView() {
        mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_tv_title");
        mRootLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_iv_back");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_user_privacy_progressBar");
        mWebView = (YLWebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_user_privacy_web");

        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page script reaches PrivacyReloadBridge under the name obj.
        mWebView.addJavascriptInterface(new PrivacyReloadBridge(), "obj");
        WebSettingsHelper.applySettings(mWebView.getSettings());
        // The back button is forced visible here whatever the layout declares.
        mImgBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void initDialog() {
        // Views are found first, listeners and interceptors are attached next, and the load runs
        // last so the first page already has every interceptor in place.
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_user_privacy");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatViewManager.getInstance().removeAllFloatViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is emptied before it is detached from the root layout.
        mWebView.removeAll();
        mRootLayout.removeView(mWebView);
    }

    class PrivacyReloadBridge {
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
