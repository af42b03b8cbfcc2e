/*
 * Shows one web page in a WebView built from fragment arguments: onCreate reads the title, URL,
 * caller code and close-button flag, then initFragment looks up the views, installs the
 * interceptors and finally loads the URL. Page script can call back through a bridge registered as
 * "obj" to reload the address held by the error page. When the fragment is hidden and the caller
 * code is positive, the visible time in seconds is uploaded. onDestroy releases the helper and
 * detaches the WebView.
 */
package com.norlatro.layout.servicecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment;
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
import com.ylwl.fixpatch.AntilazyLoad;

public class CommonWebFragment extends BaseFragment {
    private YLWebView webView;
    private String title;
    private String url;
    private WebViewHelper webViewHelper;
    private ProgressBar mPbLoading;
    private ErrorPageImpl errorPage;
    private String mReferer;
    private RelativeLayout rootLayout;

    /**
     * A value of -1 means no caller code was passed; only values above zero enable the time upload
     * in setUserVisibleHint.
     */
    private int fromWhere = -1;
    private boolean showCloseButton = false;

    public CommonWebFragment() {
        // 引用热修复补丁类
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void initFragment() {
        // Order matters: initListener creates errorPage, which JsBridge.reloadURL reads, and sets
        // every interceptor before initData starts the first load.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url"); // 取不到会为null
        fromWhere = bundle.getInt("from_where", -1);
        showCloseButton = bundle.getBoolean("is_show_close_btn", false);
        // Host name of the page URL, handed to OverrideUrlImpl in initListener.
        mReferer = UrlUtils.getHostName(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the helper after release makes a repeated onDestroy skip it.
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }

        if (webView != null) {
            webView.removeAll();
        }

        if (rootLayout != null) {
            // Runs after removeAll and takes the WebView out of its parent layout.
            rootLayout.removeView(webView);
        }
    }

    /**
     * Registered with the page's JavaScript under the name "obj" in initView.
     */
    class JsBridge {

        JsBridge() {
            // Boolean.FALSE unboxes to false, so this never runs; it only keeps a reference to
            // AntilazyLoad in the class.
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @JavascriptInterface
        public void reloadURL() {
            // Methods marked @JavascriptInterface are called on a WebView background thread, while
            // WebView calls must run on the UI thread, hence the hop.
            getActivity().runOnUiThread(new Runnable() { // Web操作切换到UI线程
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void run() {
                    // errorPage is created in initListener, so this depends on initFragment having
                    // run first.
                    webView.loadUrl(errorPage.getReloadURL());
                }
            });
        }

    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");

        // Color 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        webView.addJavascriptInterface(new JsBridge(), "obj");
        WebSettingsHelper.applySettings(webView.getSettings());

        webViewHelper = new WebViewHelper(webView);
        webViewHelper.init();
    }

    private void initListener() {
        // The back listener is installed only when the caller asked for a close button; the cast
        // requires the host activity to be a Float$TransPluginActivity.
        if (showCloseButton) {
            setBackOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
                    activity.goChildFragmentBack();
                }
            });
        }

        // A fixed title from the arguments wins; otherwise TitleImpl is given the inherited title
        // view mTvTitle.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            webView.setTitleInterceptor(new TitleImpl(mTvTitle));
        }
        // Kept in a field because JsBridge.reloadURL asks it for the address to reload.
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
    public void onSelected() {}

    @Override
    public void onUnselected() {}

    private long onLineTimes = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Times here are whole seconds since the epoch; becoming visible stores the start second
        // and returns.
        if (isVisibleToUser) {
            onLineTimes = System.currentTimeMillis() / 1000;
            return;
        }

        // Example: visible at second 1,000 and hidden at 1,090 uploads "90". If no visible event
        // came first, onLineTimes is still 0, so the difference is the full epoch second count,
        // far above 500000, and nothing is sent.
        if (fromWhere > 0) {
            onLineTimes = System.currentTimeMillis() / 1000 - onLineTimes;
            if (onLineTimes < 500000L) {
                PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes));
            }
        }
    }

    @Override
    public View getContentView() {
        View view;
        // The landscape layout is used only when the global orientation is SCREEN_LAND; every
        // other value gets the portrait layout.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        } else {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
        }
        return view;
    }
}
