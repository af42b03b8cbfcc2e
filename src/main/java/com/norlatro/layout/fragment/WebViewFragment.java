/*
 * Shows a web page in a child screen, set up from arguments read in onCreate: url, optional title,
 * from_where and whether a back action is wired. onCreateView inflates the layout for the screen
 * orientation, prepares the web view, hooks its loading, error, SSL, file-chooser, URL and title
 * handlers, then loads the url. The error page handler is kept so page script can reload through
 * the bridge named "obj". Visibility changes measure how long the page was shown and may upload
 * that duration.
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

/**
 * 展示URL的fragment
 */
public class WebViewFragment extends BaseFragment2 {
    private RelativeLayout rootLayout;
    private YLWebView webView;
    private String title;//标题
    private ProgressBar mPbLoading;
    private ErrorPageImpl errorPage;
    /**
     * -1 means no source was given; only positive values lead to an upload in setUserVisibleHint.
     */
    private int fromWhere = -1;
    private boolean showCloseButton;
    /**
     * Holds the epoch second the page became visible, then is overwritten with the elapsed seconds
     * when it is hidden.
     */
    private long onLineTimes;//用于对在线计时
    private String url;
    private String mReferer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required: without them bundle is null and the first getString call throws.
        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        fromWhere = bundle.getInt("from_where", -1);
        showCloseButton = bundle.getBoolean("is_show_close_btn",false);
        // Host name of url, handed to OverrideUrlImpl in initListener.
        mReferer  = UrlUtils.getHostName(url);
    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");

        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");

        webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
        // Colour 0 is fully transparent.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //Javascript重载URL接口
        webView.addJavascriptInterface(new ReloadBridge(), "obj");
        //初始化webView
        WebSettingsHelper.applySettings(webView.getSettings());
    }

    private void initListener() {
        //设置监听器
        if(showCloseButton){
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });
        }
        // A given title is fixed; otherwise TitleImpl writes the page's own title into mTvTitle.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            webView.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
        // Kept in a field because ReloadBridge asks it for the URL to reload.
        errorPage = new ErrorPageImpl(getContext());//错误页面
        webView.setErrorInterceptor(errorPage);
        webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        webView.setErrorSslInterceptor(new ErrorSslImpl());
        webView.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        webView.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
    }

    private void initData() {
        webView.loadUrl(url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Example: shown at second 1000 and hidden at 1300 uploads "300" with type "6". If hidden
        // without ever being shown, onLineTimes is 0, the difference equals the whole epoch second
        // count, which is far above 500000, so nothing is sent.
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
        } else {
            if (fromWhere > 0) {
                onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
                if (onLineTimes < 500000) {
                    PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes));
                }
            }
        }
    }

    class ReloadBridge {
        @JavascriptInterface
        public void reloadURL() {
            // JavascriptInterface methods run off the UI thread, while the WebView must be used on
            // it, so the load is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }
    }

}
