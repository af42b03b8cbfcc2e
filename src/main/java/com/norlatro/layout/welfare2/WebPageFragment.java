/*
 * Shows one web page inside the plugin activity's child-fragment stack under a fixed
 * rule-description title. open stores the URL in the arguments, and onCreate reads it back and
 * keeps its host as the referer. onCreateView inflates a layout chosen by screen orientation, then
 * runs initBaseView, initView, initListener and initData in that order: the interceptors need the
 * web view and progress bar found first, and loading comes last. A JavaScript bridge lets the page
 * reload the URL held by the error page, and onDestroy releases the helper, clears the view and
 * detaches it from the root layout.
 */
package com.norlatro.layout.welfare2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.WebViewHelper;
import com.norlatro.layout.widget.webview.YLWebView;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;

public class WebPageFragment extends BaseFragment2 {
    private String url;
    private YLWebView webView;
    private WebViewHelper webViewHelper;
    private String mReferer;
    private ProgressBar mPbLoading;
    private RelativeLayout rootLayout;

    /**
     * This is how the "url" argument gets set; onCreate calls getArguments() without a null check,
     * so the fragment must be built with arguments.
     */
    public static void open(Float$TransPluginActivity float$TransPluginActivity, String url) {
        WebPageFragment webPageFragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webPageFragment.setArguments(bundle);
        float$TransPluginActivity.goChildFragmentForword(webPageFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        // The host is passed to OverrideUrlImpl in initListener as the referer for URL overrides.
        mReferer = UrlUtils.getHostName(url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts must contain the widget names that initView looks up, or the casts there
        // fail.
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

    /**
     * Runs after initListener, so every interceptor is installed before the first request.
     */
    private void initData() {
        webView.loadUrl(url);
    }

    private void initListener() {
        setTitleText("规则说明");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // Kept in a field because JsBridge.reloadURL asks this object for the URL to load again.
        errorPage = new ErrorPageImpl(getContext());
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        webView.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(),mReferer));
    }

    private ErrorPageImpl errorPage;
    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_common_layout");//找到根布局
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_common_progressBar");//加载进度条
        webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_common_web");
        webView.setBackgroundColor(Color.TRANSPARENT); //背景全透
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // Page scripts reach the bridge as the global "obj", and only methods annotated with
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new JsBridge(), "obj");//加载js界面交互

        WebSettingsHelper.applySettings(webView.getSettings());//配置WebView设置

        webViewHelper = new WebViewHelper(webView);
        webViewHelper.init();
    }

    /**
     * Bridge calls arrive on a WebView background thread, so reloadURL posts the load to the UI
     * thread, where WebView methods must be called.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order is helper release, then clearing the view's contents, then removing the
        // view from the root layout; each step is skipped if its view was never created.
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }
        if (webView!=null){
            webView.removeAll();
        }
        if (rootLayout != null){
            rootLayout.removeView(webView);
        }
    }
}
