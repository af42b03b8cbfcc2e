/*
 * Shows one web page inside the floating plugin activity, using a title, URL and origin code taken
 * from the fragment arguments. onCreate reads the arguments and derives the referer host.
 * onCreateView inflates a layout, looks up its views, attaches interceptors to the web view for
 * errors, loading state, SSL, file choosing, URL overriding and the title, and only then loads the
 * URL. While the fragment is shown, its visibility changes time the stay in seconds, and the stay
 * is reported when the origin code is positive. A JavaScript bridge named "obj" lets the loaded
 * error page ask for a reload.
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

public class CommonWebFragment extends BaseFragment2 {
	private RelativeLayout rootLayout;
	private YLWebView webView;
	private ProgressBar mPbLoading;

	private String pageTitle;
	private String pageUrl;

	/**用户来源，大于0时上报页面停留时长*/
	private int fromWhere = -1;
	/**用户页面停留时长*/
	private long onLineTimes = 0;

	private ErrorPageImpl errorPage;

	/**
	 * Host name of pageUrl, handed to OverrideUrlImpl to use as the referer.
	 */
	private String mReferer;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		pageTitle = args.getString("title");
		pageUrl = args.getString("url");
		// A missing key gives -1, which turns off stay reporting in setUserVisibleHint.
		fromWhere = args.getInt("from_where", -1);
		mReferer = UrlUtils.getHostName(pageUrl);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Both layouts must contain the three widget ids that initView looks up.
		mContentView = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND?
				ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land") :
				ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
		// initView must run before initListener because the interceptors need webView and
		// mPbLoading; initData runs last so loading starts with the interceptors already attached.
		initBaseView();
		initView();
		initListener();
		initData();
		return mContentView;
	}

	private void initData() {
		webView.loadUrl(pageUrl);
	}

	private void initListener() {
		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the page history first and leaves the fragment only when there is
				// none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
				}
			}
		});
		// 设置一下标题栏的文字
		setTitleText(pageTitle);
		if (!TextUtils.isEmpty(pageTitle)) {
			setTitleText(pageTitle);
		}
		// Kept in a field because JsInterface.reloadURL asks it for the URL to reload.
		errorPage = new ErrorPageImpl(getContext());
		webView.setErrorInterceptor(errorPage);
		webView.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
		webView.setErrorSslInterceptor(new ErrorSslImpl());
		webView.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
		webView.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));
		webView.setTitleInterceptor(new TitleImpl(mTvTitle));
	}

	private void initView() {
		rootLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
		mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
		webView = (YLWebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
		webView.setBackgroundColor(0); // 设置背景色
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Page scripts reach JsInterface as the global object "obj".
		webView.addJavascriptInterface(new JsInterface(), "obj");
		WebSettingsHelper.applySettings(webView.getSettings());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null checks cover a fragment destroyed before onCreateView assigned the views.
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
			// Start of the visible period, in whole seconds.
			onLineTimes = System.currentTimeMillis()/1000;
		} else if (fromWhere > 0) {
			long currTime = System.currentTimeMillis()/1000;
			// The field now holds the duration: shown at 1000 and hidden at 1120 gives 120. If the
			// fragment is hidden without having been shown, the start is still 0, so the value is
			// the full epoch seconds and the check below skips it.
			onLineTimes = currTime - onLineTimes;
			// 只上报小于500000秒的停留时长
			if (onLineTimes < 500000) {
				PhoneDialogManager.getInstance().uploadOnlineStat(getContext(), "6", String.valueOf(onLineTimes));
			}
		}
	}

	class JsInterface {
		@JavascriptInterface
		public void reloadURL() {
			// Bridge methods are called off the UI thread, and the WebView must be driven from the
			// UI thread, so the load is posted there.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(errorPage.getReloadURL());
				}
			});
		}
	}
}
