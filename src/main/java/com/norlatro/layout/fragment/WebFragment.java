/*
 * Shows a web page whose title, URL and source come from the fragment arguments, inside the SDK's
 * web view with interceptors for errors, loading progress, SSL errors, file choosing, URL
 * overrides and page titles. Back steps through the web history before closing the fragment. Page
 * script can call reloadURL on the bridge to load the error page's reload URL. When the fragment's
 * from_where source is above 0, the time between becoming visible and becoming hidden is uploaded
 * as an online duration in seconds.
 */
package com.norlatro.layout.fragment;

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
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

public class WebFragment extends BaseFragment2 {
    private YLWebView webView;
    private ProgressBar mPbLoading;
    private RelativeLayout containerLayout;
    private String title;
    private String url;
    /** 打开页面的来源，-1 表示未指定 */
    private int fromWhere = -1;
    private String mReferer;
    private ErrorPageImpl errorPage;
    private long onLineTimes = 0;// 页面在线时长（秒）

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be present; "url" is required for loading, and a missing "from_where"
        // keeps -1, which disables the duration upload.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        fromWhere = bundle.getInt("from_where", -1);
        // The host name of the starting URL is passed to the URL-override handler as the referer.
        mReferer = UrlUtils.getHostName(url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        else
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");

        this.initBaseView();
        this.initView();
        this.initListener();
        // initData loads the URL last, so every interceptor is installed before the first page
        // load.
        this.initData();

        return mContentView;
    }

    private void initData() {
        webView.loadUrl(url);
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the web history first and only closes the child fragment when there
                // is no page to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            }
        });
        setTitleText(title);
        if (!TextUtils.isEmpty(title))
            setTitleText(title);

        // The error page is kept in a field because ReloadBridge later reads its reload URL.
        errorPage = new ErrorPageImpl(getContext());
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        webView.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
        webView.setTitleInterceptor(new TitleImpl(mTvTitle));
    }

    private void initView() {
        containerLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_common_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_common_web");
        // Colour 0 makes the web view background fully transparent, and the view is rendered with
        // a software layer.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page script reaches ReloadBridge under the name "obj", as obj.reloadURL().
        webView.addJavascriptInterface(new ReloadBridge(), "obj");
        WebSettingsHelper.applySettings(webView.getSettings());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAll();
        }
        if (containerLayout != null) {
            containerLayout.removeView(webView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
        } else if (fromWhere > 0) {
            // The field changes from a start time to an elapsed time. If shown at 1000 s and
            // hidden at 1090 s, it becomes 90 and "90" is uploaded. If the page was never shown,
            // the field is still 0 and the result is the full epoch seconds, which fails the
            // 500000 check and is not uploaded.
            onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
            if (onLineTimes < 500000) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes));
            }
        }
    }

    class ReloadBridge {
        @JavascriptInterface
        public void reloadURL() {
            // JavascriptInterface methods are called off the UI thread, so the reload is posted to
            // the UI thread before touching the web view.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }
}
