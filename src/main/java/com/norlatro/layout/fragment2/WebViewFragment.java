/*
 * Displays a URL in a YLWebView, taking the title, URL, close-button flag and origin value from
 * the fragment arguments read in onCreate. onCreateView inflates a layout for the current
 * orientation. initView then configures the web view, initListener attaches the title, error,
 * loading, SSL, file-chooser and URL-override handlers, and initData loads the URL. A JavaScript
 * bridge named obj lets page script reload the URL stored by the error page. When the fragment is
 * hidden after being opened with a positive from_where, the seconds it was visible are reported as
 * an online statistic.
 */
package com.norlatro.layout.fragment2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.WebViewHelper;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

public class WebViewFragment extends BaseFragment2 {
    /**
     * Holds -1 when the argument is absent; only positive values turn on the visible-time report
     * in setUserVisibleHint.
     */
    private int fromWhere;
    private String title;
    private String url;
    /**
     * Holds the start time in seconds while the fragment is visible, and is overwritten with the
     * elapsed seconds when it is hidden.
     */
    private long onLineTimes;
    private WebViewHelper webViewHelper;
    private YLWebView webView;
    private boolean showCloseButton;
    private String mReferer;
    private ErrorPageImpl errorPage;
    private ProgressBar mPbLoading;
    private RelativeLayout rootLayout;

    public WebViewFragment() {
        fromWhere = -1;
        showCloseButton = false;
        onLineTimes = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are dereferenced without a check, so a fragment created without arguments
        // fails here.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        fromWhere = bundle.getInt("from_where", -1);
        showCloseButton = bundle.getBoolean("is_show_close_btn", false);
        // The host of the URL is used as the referer handed to OverrideUrlImpl.
        mReferer = UrlUtils.getHostName(url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    private void initListener() {
        if (showCloseButton) {
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        }

        // A supplied title stays fixed; otherwise TitleImpl receives the title view so the page's
        // own title can fill it.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            webView.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
        // Kept in a field because JsBridge later reads its reload URL.
        errorPage = new ErrorPageImpl(getContext());
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        webView.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
    }

    private void initData() {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Releases the helper first, then clears the web view and detaches it from rootLayout; the
        // null checks cover views that were never created.
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }
        if (webView != null) {
            webView.removeAll();
        }
        if (rootLayout != null) {
            rootLayout.removeView(webView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
        } else {
            // For example, shown at 1000 s and hidden at 1120 s reports "120". Gaps of 500000 s or
            // more are not reported, which also skips hiding without an earlier show, since the
            // start time is then still 0.
            if (fromWhere > 0) {
                onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
                if (onLineTimes < 500000)
                    PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes));
            }
        }
    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
        // A transparent background and the software layer type are set before the settings and
        // helper are applied.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.addJavascriptInterface(new JsBridge(), "obj");
        WebSettingsHelper.applySettings(webView.getSettings());
        webViewHelper = new WebViewHelper(webView);
        webViewHelper.init();
    }

    /**
     * Page script calls this off the UI thread, so the reload is posted to the UI thread and loads
     * the URL recorded by the error page.
     */
    class JsBridge {
        @JavascriptInterface
        public void reloadURL() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }
}
