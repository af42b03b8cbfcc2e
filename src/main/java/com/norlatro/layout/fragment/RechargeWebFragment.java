/*
 * Hosts a recharge web page inside the floating plugin activity. onCreateView reads the arguments
 * first, then sets up the WebView and starts loading, then wires the back and close buttons. A
 * custom WebViewClient shows progress, swaps in a bundled error page when a load fails, cancels on
 * SSL errors, hands payment-app URLs to external apps through intents, and loads other URLs itself
 * with a Referer header. The referer starts as the host of the initial URL and page script can
 * replace it through the "obj" bridge. A reload request from the error page goes through a
 * main-looper Handler, which reloads the last failed URL.
 */
package com.norlatro.layout.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.h5.H5Fragment;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

public class RechargeWebFragment extends BaseFragment2 {
	/**
	 * 充值界面WebView
	 */
	private WebView mWebView;

	private String url;
	/** url加载失败时的网址 */
	private String failedUrl;
	
	/**
	 * Lets bridge calls, which arrive off the UI thread, trigger loads on the main thread; it acts
	 * only on message code 2.
	 */
	protected Handler handler;

	ProgressBar progressBar;

	private String title;
	
	/**  是否显示右上角关闭按钮 */
	private boolean isShowClose;
	private WebViewHelper webViewHelper;

	public RechargeWebFragment() {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Code 2 is sent by JsInterface.reloadURL; failedUrl was stored by
				// onReceivedError.
				if (msg.what == 2) {
					mWebView.loadUrl(failedUrl);
				}
			}
		};
	}

	private void initData() {
		url = getArguments().getString("KEY_URL");
		title = getArguments().getString("KEY_TITLE");
		// Defaults to false; the same flag shows the close button and lets back walk the page
		// history.
		isShowClose = getArguments().getBoolean("KEY_SHOW_CLOSE_ALL", false);
		mReferer = UrlUtils.getHostName(url);
	}

	private void initListener() {
		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the close flag, back leaves the fragment even if the page has history.
				if (isShowClose && mWebView.canGoBack()) {
					mWebView.goBack();// 返回前一个页面
				} else {
					((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
				}
			}
		});
		if (isShowClose) {
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
				}
			});
		} else {
			mImgRight.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_web");
		progressBar = (ProgressBar) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_h5_progressBar");

		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
		}

		WebSettingsHelper.applySettings(mWebView.getSettings());

		mWebView.addJavascriptInterface(new JsInterface(), "obj");
		mWebView.setWebViewClient(new RechargeWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String loadTitle) {
				super.onReceivedTitle(view, loadTitle);
				// Falls back to the argument title when the page reports an empty one.
				setTitleText(TextUtils.isEmpty(loadTitle) ? title : loadTitle);
			}
		});
		mWebView.loadUrl(url);
		webViewHelper = new WebViewHelper(mWebView);
		webViewHelper.init();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContentView = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? ReflectResource.getInstance(getContext())
				.getLayoutView("mixsdk_activity_plat_gold_recharge_land") : ReflectResource.getInstance(getContext())
				.getLayoutView("mixsdk_activity_plat_gold_recharge");
		initBaseView();
		// initData must come first because initView reads title and url.
		initData();
		initView();
		initListener();
		return mContentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 避免webview泄露
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		mWebView.removeAllViews();
		mWebView.destroy();
		if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
		}
	}

	class RechargeWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.v("onPageStarted url为：" + url);

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String url) {
			super.onReceivedError(view, errorCode, description, url);
			Logger.v("onReceivedError url为：" + url);

			// Remembered so the error page's reload request can retry it; the bundled error page
			// then replaces the failed load.
			failedUrl = url;
			String failfile = ReflectResource.getInstance(getContext()).getAssetsFilePath("NorlaTroWebError.html");

			view.loadUrl(failfile);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// 证书有问题时不继续加载
			handler.cancel();
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// If the arguments gave no usable host, the first overridden URL supplies the referer.
			if(TextUtils.isEmpty(mReferer)){
				mReferer = UrlUtils.getHostName(url);
				Logger.v("mReferer:" + mReferer);
			}

			Logger.v("即将跳转url为：" + url);
			// A wap-pay URL is opened with ACTION_VIEW; if no app handles it, the exception shows
			// an install prompt. True is returned either way so the WebView never loads the scheme
			// itself.
			if (url.contains("weixin://wap/pay?")) {
				Logger.i("即将跳转微信支付url为：" + url);
				try {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show("(MIXSDK)请先安装微信");
					return true;
				}
			} else if (parseScheme(url)) {
				/**
				 * 支付宝支付，使用下面的intent启动支付宝客户端
				 */
				try {
					// Parses an intent: URI, adds the BROWSABLE category and clears component and
					// selector, so only the intent's action and data choose the target activity.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show("(MIXSDK)请先安装支付宝");
					return true;
				}
			}

			// On API 19 the WebView loads the URL itself, so no Referer header is added.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				return false;
			}

			// Other URLs are reloaded by hand to attach the Referer; returning true stops the
			// default load so the page is not loaded twice.
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Referer", mReferer);
			mWebView.loadUrl(url, extraHeaders);
			
			return true;
		}
	}

	private boolean parseScheme(String url) {
		if (url.toLowerCase().contains("platformapi/startapp")) {
			return true;
		} else {
			return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.toLowerCase().contains("platformapi") && url.toLowerCase().contains("startapp");
		}
	}

	/**
	 * May be empty or null; written on the UI thread by the client and on the bridge thread by
	 * setReferer.
	 */
	private String mReferer;

	class JsInterface {
		@JavascriptInterface
		public void callbackReferer(String referer) {
			Logger.v("callbackReferer referer为：" + referer);
			setReferer(referer);
		}

		@JavascriptInterface
		public void openADpage(String title, String url) {
			if (url == null) {
				return;
			}
			// 只响应http开头的链接
			if (url.startsWith("http")) {
				// Any URL starting with "http", which includes https, opens in a new H5Fragment
				// with the close button on, pushed onto the child fragment stack.
				H5Fragment h5Fragment = new H5Fragment();
				Bundle mBundleTo = new Bundle();
				mBundleTo.putString("KEY_TITLE", title);
				mBundleTo.putString("KEY_URL", url);
				mBundleTo.putInt("KEY_FROM_WHERE", -1);
				mBundleTo.putBoolean("KEY_SHOW_CLOSE_ALL", true);
				mBundleTo.putBoolean("KEY_PORT", false);
				h5Fragment.setArguments(mBundleTo);

				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(h5Fragment);
			}
		}

		@JavascriptInterface
		public void reloadURL() {
			// Routed through the main-looper handler because bridge calls run off the UI thread.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Also called from page script through callbackReferer; later overridden loads send this value
	 * as the Referer.
	 */
	public void setReferer(String referer) {
		mReferer = referer;
	}
}
