/*
 * Hosts a web game inside a WebView, with login, payment and role reporting handled by the OUniApi
 * SDK. onCreate reads the game URL and a decrypted key from assets and sets up the screen. It then
 * authorizes with the SDK; on success it registers logout handling and starts login. Each
 * successful login builds a fresh WebView and loads the game URL with signed user parameters. The
 * page calls back through the YLH5Interface bridge, which hops to the UI thread, checks the inputs
 * and forwards them to the SDK. The key field is shared by URL signing and pay-sign checking, and
 * mX5WebView exists only between a login and the next logout, switch or destroy.
 */
package com.dranolix.webshell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.model.params.OUniUserInfo;
import com.norlatro.layout.widget.gif.GifView;
import com.dranolix.webshell.tool.AESHelper;
import com.dranolix.webshell.tool.Md5Util;
import com.dranolix.webshell.tool.ResUtils;
import com.dranolix.webshell.tool.ScreenUtil;
import com.raldanor.log.Logger;
import com.calrizo.webshell.dldl.tmjh.xuanzang431.R;
import com.zalvotia.lib.utils.X5WebView;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Read from the GameURL entry of H5Setting.ini; it stays null if the asset or entry cannot be
	 * read.
	 */
	private String baseURL = null;
	/**
	 * Decrypted from PKey in ouni_config.info and appended as the last piece of both the URL
	 * signature and the pay signature.
	 */
	private String key = null;
	private RelativeLayout mLayoutLoad;
	private ImageView mIvLoad;
	private GifView mGifViewLoad;
	private ImageView mIvBackground;
	private LinearLayout mLayoutWeb;
	/**
	 * Created in addwebView on each login success and nulled by deleteWebView or onDestroy, so
	 * code touching it must check for null.
	 */
	private X5WebView mX5WebView;
	/**
	 * The warning dialog opened by showSource; the logout callbacks and its own button dismiss it
	 * and reset the field to null.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OUniApi.onCreate(this);
		// Must run before initView, because it calls setContentView and the findViewById calls in
		// initView need the inflated layout.
		initParamsAndScreen();
		initView();
		OUniApi.auth(this, null, new OUniAuthCallBack() {
			@Override
			public void onAuthSuccess() {
				// Registered only after auth succeeds, so logout and switch events reach this
				// screen only once the SDK is authorized.
				OUniApi.registerLogoutCallBack(new OUniLogoutCallBack() {
					@Override
					public void onSwitch() {
						//注销成功，切换为登录
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						mIvBackground.setVisibility(View.VISIBLE);
						mLayoutWeb.setVisibility(View.GONE);
						deleteWebView();
					}
					@Override
					public void onLogoutSuccess() {
						//注销成功，返回登录
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						mIvBackground.setVisibility(View.VISIBLE);
						mLayoutWeb.setVisibility(View.GONE);
						deleteWebView();
						// Login is posted through the background view after 500 ms rather than
						// called at once from inside the logout callback.
						mIvBackground.postDelayed(new Runnable() {
							@Override
							public void run() {
								OUniApi.login(MainActivity.this, mYlLoginCallBack);
							}
						}, 500);
					}

					@Override
					public void onLogoutFail() {
						//注销失败
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
				// First login after auth, delayed 500 ms; results arrive in mYlLoginCallBack.
				mIvBackground.postDelayed(new Runnable() {
					@Override
					public void run() {
						OUniApi.login(MainActivity.this, mYlLoginCallBack);
					}
				}, 500);
			}
			@Override
			public void onAuthFailed() {
				Toast.makeText(MainActivity.this, "应用初始化失败，请退出游戏后重新启动游戏", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only once authorized, letting the SDK exit dialog decide; before auth
		// the default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && OUniApi.isAuth()) {
			OUniApi.exit(this, new OUniExitCallBack() {
				
				@Override
				public void onExit() {
					System.out.println("游戏退出了");
					MainActivity.this.finish();
					// After finish, the process is killed and the VM exited, so no later lifecycle
					// work of this process runs.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			return true;
		}
		
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		OUniApi.onPause(this);
		// The keep-screen-on flag is held only between onResume and onPause.
		MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	protected void onResume() {
		super.onResume();
		OUniApi.onResume(this);
		MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	protected void onStart() {
		super.onStart();
		OUniApi.onStart(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		OUniApi.onRestart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		OUniApi.onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		OUniApi.onNewIntent(this, intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OUniApi.onActivityResult(this, requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same teardown as deleteCache plus removal and destroy, except cookies and the WebView
		// databases are left in place.
		if (mX5WebView != null) {
			WebIconDatabase.getInstance().close();
			mX5WebView.setVisibility(View.GONE);
			mX5WebView.stopLoading();
			mX5WebView.clearFormData();
			mX5WebView.clearCache(true);
			mX5WebView.clearHistory();
			mX5WebView.clearView();
			mX5WebView.removeAllViews();
			mLayoutWeb.removeView(mX5WebView);
			mX5WebView.destroy();
			mX5WebView = null;
		}
		OUniApi.onDestroy(this);
	}
	
	
	/**
	 * 设置全屏排版
	 */
	public void setFullScreenWindowLayout(Window window) {
		try {
			// Lets content draw behind the status bar with a transparent bar; on Android P and
			// later, content also extends into the short-edge display cutout.
			int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			window.getDecorView().setSystemUiVisibility(uiOption);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(lp);
			}
		} catch (Throwable e) {
		}
	}

	private void initParamsAndScreen() {
		InputStream is = null;
		try {
			Properties properties = new Properties();
			is = getResources().getAssets().open("H5Setting.ini");
			properties.load(is);
			// Properties.get returns null for a missing key, so toString throws; the catch only
			// logs it and baseURL stays null.
			baseURL = properties.get("GameURL").toString();
		} catch (Exception e) {
			Logger.e(e.getMessage());
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		InputStream in = null;
		try {
			in = getAssets().open("ouni_config.info");
			// available() is taken as the whole file size, and a single read fills the buffer.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			String data = new String(buffer, "UTF-8");
			JSONObject json;
			json = new JSONObject(data);
			// The value is discarded; if ScreenType is missing or not an int, the exception skips
			// the PKey line and key stays null.
			json.getInt("ScreenType");
			key = AESHelper.aesDecrypt(json.getString("PKey"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The layout and window flags are applied whether or not either config read succeeded.
		setContentView(R.layout.main_layout);
		setFullScreenWindowLayout(getWindow());
		AndroidBug5497Workaround.assistActivity(this);
	}
	
	/**
	 * 隐藏虚拟按键
	 */
	private void hideNavigationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
	}

	private void initView() {
		mLayoutLoad = (RelativeLayout) findViewById(R.id.layout_loading);
		mIvLoad = (ImageView) findViewById(R.id.iv_loading_background);
		mGifViewLoad = (GifView) findViewById(R.id.gif_loading);
		
		mIvLoad.setImageDrawable(ResUtils.getAssetsDrawable(this, "H5LoadBackground.jpg"));
		// Converts 46 dp to pixels and uses it for both sides of the square loading GIF.
		int screenWidth = ScreenUtil.dip2px(this, 46);
		mGifViewLoad.setShowDimension(screenWidth, screenWidth);
		mGifViewLoad.setGifImage(ResUtils.getAssetsInputStream(this, "H5Loading.gif"));
		
		mIvBackground = (ImageView) findViewById(R.id.iv_background);
		mLayoutWeb = (LinearLayout) findViewById(R.id.layout_web);
		mIvBackground.setImageDrawable(ResUtils.getAssetsDrawable(this, "H5Background.png"));
		mLayoutWeb.setBackgroundDrawable(ResUtils.getAssetsDrawable(this, "H5LoadBackground.jpg"));
	}

	/**
	 * 拼接游戏url
	 */
	private String getUserGameUrl(String baseUrl) {
		String username = OUniApi.getUserName();
		String os = "android";
		// Seconds since the epoch, so the same value appears in the sign string and in the query.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String token = OUniApi.getToken();
		// The token is sent in the query but is not part of the signature. Example: username u and
		// time 100 give MD5("android100u" + key) in lowercase.
		String signStr = os + time + username + key;
		String sign = Md5Util.MD5(signStr).toLowerCase();

		// Chooses the separator: a base with no '?' gets '?username=...', and a base that already
		// has a query gets '&username=...'.
		int i = baseUrl.lastIndexOf("?");
		if (i < 0) {
			baseUrl = baseUrl + "?username=" + username + "&os=" + os + "&time="
					+ time + "&token=" + token + "&sign=" + sign;
		} else {
			baseUrl = baseUrl + "&username=" + username + "&os=" + os + "&time="
					+ time + "&token=" + token + "&sign=" + sign;
		}
		return baseUrl;
	}

	// 私钥验证的方法
	private boolean isPaySignVaild(String sign, String amount, String oid, String time, String username) {
		// Signature order is amount, order id, order time, username, key. For example, amount 6,
		// order A1, time 100 and user u hash "6A1100u" + key. The comparison is exact and
		// case-sensitive, so the page must send lowercase hex; a null sign returns false.
		String signStr = amount + oid + time + username + key;
		signStr = Md5Util.MD5(signStr).toLowerCase();
		if (signStr.equals(sign)) {
			return true;
		} else {
			return false;
		}
	}

	private void initWebSetting() {
		WebSettings webSettings = mX5WebView.getSettings();
		String ua = webSettings.getUserAgentString();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 激活一个内置缩放器。
		webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
		webSettings.setSupportMultipleWindows(false); // 多窗口

		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		
		// Adds the ";H5toSDK" marker to the WebView's default user agent, so the page's requests
		// carry it.
		webSettings.setUserAgentString(ua + ";H5toSDK");
		webSettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		webSettings.setAppCacheEnabled(true);// 开启 Application H5
												// Caches 功能
		webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// 设置缓存、数据库及定位数据库路径
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setAllowContentAccess(true);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Versions above 15 mean API 16 and later, the first level with
		// setAllowFileAccessFromFileURLs.
		if (currentapiVersion > 15) {
			webSettings.setAllowFileAccessFromFileURLs(true);
		}
		webSettings.setDatabaseEnabled(true);
		// The sync manager is created here because getInstance needs an existing instance.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webSettings.setSafeBrowsingEnabled(false);
		}
		
		webSettings.setBlockNetworkImage(false);
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	private void addwebView() {
		mX5WebView = new X5WebView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mX5WebView.setLayoutParams(lp);
		// Index 0 puts the WebView before any other child already in the layout.
		mLayoutWeb.addView(mX5WebView, 0);
		WebViewClient pcWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false for a null URL leaves the load to the WebView itself.
				if (url == null)
					return false;

				try {
					//处理微信、支付宝支付跳转
					if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://")
							|| url.startsWith("tel://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return false;
				}
				// Every other URL is loaded in this same WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling aborts any page or resource whose certificate fails, so that load
				// never finishes.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs on every finished page, swapping the loading layer for the game view.
				mLayoutWeb.setVisibility(View.VISIBLE);
				mLayoutLoad.setVisibility(View.GONE);
				// Sends the body HTML of each finished page to showSource through the bridge
				// registered below under the same name.
				view.loadUrl("javascript:window.YLH5Interface.showSource(" 
						+ "document.getElementsByTagName('body')[0].innerHTML);");
			}
		};

		WebViewClient webViewClient = pcWebViewClient;
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				System.out.println("onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				System.out.println("onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				System.out.println("onJsPrompt");
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mX5WebView.setWebChromeClient(wvcc);
		mX5WebView.setWebViewClient(webViewClient);
		// The name YLH5Interface must match the window.YLH5Interface calls the pages make,
		// including the one injected in onPageFinished.
		mX5WebView.addJavascriptInterface(new InJavaScriptYLH5Interface(), "YLH5Interface");
		initWebSetting();
	}

	/**
	 * 删除WebView，销毁WebView
	 */
	private void deleteWebView() {
		if (mX5WebView == null)
			return;
		// Clears the cache while the view still exists; then the view is detached and destroyed,
		// and a null field marks it gone.
		deleteCache();

		mLayoutWeb.removeView(mX5WebView);
		mX5WebView.destroy();
		mX5WebView = null;
	}

	private void deleteCache() {
		if (mX5WebView == null)
			return;
		mX5WebView.stopLoading();
		mX5WebView.clearFormData();
		mX5WebView.clearCache(true);
		mX5WebView.clearHistory();
		mX5WebView.clearView();
		mX5WebView.removeAllViews();

		CookieSyncManager.createInstance(this);
		// Clears every cookie, not only the game's, so the next login starts with no cookie
		// session.
		CookieManager.getInstance().removeAllCookie(); // Cookies
		WebIconDatabase.getInstance().close();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	/**
	 * Bridge methods run off the UI thread, so each one that touches views or the SDK UI posts its
	 * work with runOnUiThread.
	 */
	class InJavaScriptYLH5Interface {
		@JavascriptInterface
		public void login() {
			// Calls logoutAccount just as logout does; the result arrives in the logout callback
			// registered after auth.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OUniApi.logoutAccount();
				}
			});
		}

		@JavascriptInterface
		public String getUserName() {
			// Returned straight to the page from the bridge thread, without a hop to the UI
			// thread.
			return OUniApi.getUserName();
		}
		
		@JavascriptInterface
		public String getToken() {
			return OUniApi.getToken();
		}

		@JavascriptInterface
		public void logout() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OUniApi.logoutAccount();
				}
			});
		}

		/**
		 * 游戏的html的支付方法调用
		 * @param username 支付账号
		 * @param amount 支付金额
		 * @param orderid 支付订单流水号
		 * @param reserved 未使用
		 * @param rolenid 支付角色id
		 * @param rolename 支付游戏角色
		 * @param serverId 支付角色所属服务器
		 * @param serverName 支付角色所属服务器
		 * @param productName 商品名称
		 * @param productDesc 商品描述
		 * @param orderTime 订单创建时间
		 * @param extra 支付透传信息
		 * @param sign 支付签名信息，金额、订单号、订单时间、支付账号与密钥拼接后MD5并转小写字母
		 */
		@JavascriptInterface
		public void pay(final String username, final String amount, final String orderid, final String reserved, 
				final String rolenid,
				final String rolename, final String serverId, final String serverName, final String productName, 
				final String productDesc,
				final String orderTime, final String extra, final String sign) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checks run in order, and the first failure shows its toast and aborts the
					// payment.
					if (TextUtils.isEmpty(username)) {
						Toast.makeText(MainActivity.this, "支付账号不得为空", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// For example, "abc" throws and shows the numeric-type toast, while "0" or
						// "-1" fails the greater-than-zero test.
						if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
							Toast.makeText(MainActivity.this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "充值金额必须为数值类型", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(serverName)) {
						Toast.makeText(MainActivity.this, "请输入正确的服务器区服名称", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(serverId)) {
						Toast.makeText(MainActivity.this, "请输入正确的服务器区服id", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(rolename)) {
						Toast.makeText(MainActivity.this, "请输入正确的玩家游戏角色名", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(rolenid)) {
						Toast.makeText(MainActivity.this, "请输入正确的玩家游戏角色id", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(orderid)) {
						Toast.makeText(MainActivity.this, "请输入正确的订单号", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(productName)) {
						Toast.makeText(MainActivity.this, "请输入正确的商品名称", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(productDesc)) {
						Toast.makeText(MainActivity.this, "商品描述不得为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(extra)) {
						Toast.makeText(MainActivity.this, "扩展信息不得为空", Toast.LENGTH_SHORT).show();
						return;
					}
					// The sign is checked only after all fields pass; orderTime is used only here
					// and is not passed to the SDK.
					if (!isPaySignVaild(sign, amount, orderid, orderTime, username)) {
						Toast.makeText(MainActivity.this, "签名信息不合法, 取消支付", Toast.LENGTH_SHORT).show();
						return;
					}
					OUniPayParams payParams = new OUniPayParams();
					payParams.setUsername(username);
					// Safe to parse again, since the same string already parsed above.
					payParams.setAmount(Double.parseDouble(amount));
					payParams.setOrderid(orderid);
					payParams.setRolename(rolename);
					payParams.setRolenid(rolenid);
					payParams.setProductname(productName);
					payParams.setProductDesc(productDesc);
					payParams.setGameServerName(serverName);
					payParams.setGameServerId(serverId);
					payParams.setExtra(extra);
					// Each payment outcome is only reported as a toast; nothing is sent back to
					// the page.
					OUniApi.pay(MainActivity.this, payParams, new OUniPayCallBack() {
						@Override
						public void onPaySuccess() {
							Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onPayFailed() {
							Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onPayCancel() {
							Toast.makeText(MainActivity.this, "退出支付", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onPayChecking() {
							Toast.makeText(MainActivity.this, "支付检查中", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
			});
		}
		
		/**
		 * 游戏html的提交角色信息方法
		 * @param username 创建角色的账号
		 * @param rolenid 角色ID
		 * @param rolename 角色名称
		 * @param serverId 服务区ID
		 * @param serverName 服务器名称
		 * @param roleLevel 玩家等级
		 */
		@JavascriptInterface
		public void submitUserRole(final String username, final String rolenid, final String rolename, final String serverId, 
				final String serverName, final String roleLevel) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The username argument is only checked for emptiness; the role is filed under
					// the SDK's current user name below.
					if (TextUtils.isEmpty(username)) {
						Toast.makeText(MainActivity.this, "角色采集账号不得为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(rolenid)) {
						Toast.makeText(MainActivity.this, "请输入正确的角色ID", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(rolename)) {
						Toast.makeText(MainActivity.this, "请输入正确的角色名称", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(serverName)) {
						Toast.makeText(MainActivity.this, "请输入正确的区服名称", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(serverId)) {
						Toast.makeText(MainActivity.this, "请输入正确的区服id", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtils.isEmpty(roleLevel)) {
						Toast.makeText(MainActivity.this, "请输入正确的等级信息", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// Only checks that the level parses as an int; the value is parsed again
						// when filling roleInfo.
						Integer.parseInt(roleLevel);
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "等级信息必须为数字类型", Toast.LENGTH_SHORT).show();
						return;
					}
					OUniRoleInfo roleInfo = new OUniRoleInfo();
					roleInfo.setRoleId(rolenid);
					roleInfo.setRolename(rolename);
					roleInfo.setServiceId(serverId);
					roleInfo.setServiceName(serverName);
					roleInfo.setRoleLevel(Integer.parseInt(roleLevel));
					roleInfo.setSubmitType(0);
					OUniApi.setUserGameRole(MainActivity.this, OUniApi.getUserName(), roleInfo);
				}
			});
			
		}
		
		@JavascriptInterface
        public void showSource(final String html) {
			// Empty input, such as an empty body, shows nothing.
			if (TextUtils.isEmpty(html)) {
				return;
			}
			// Messages sent from the worker thread land here, and the dialog itself is built on
			// the UI thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					final String message = (String) msg.obj;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
				   					.setTitle("提示")
				   					.setIcon(getResources().getDrawable(R.drawable.ic_warn))
				   					.setMessage("（警告）请联系客服：" + message)
				   					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				   					
				   						@Override
				   						public void onClick(DialogInterface dialog, int which) {
				   							// The button clears the shared field only if it still
				   							// holds a showing dialog.
				   							if (MainActivity.this.dialog != null && MainActivity.this.dialog.isShowing()) {
				   								MainActivity.this.dialog.dismiss();
				   								MainActivity.this.dialog = null;
				   							}
				   						}
				   					});
				        	// Each new warning replaces the field, so only the latest dialog is
				        	// tracked for dismissal.
				        	dialog = builder.create();
				        	dialog.show();
						}
					});
					
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Ordinary HTML fails to parse and throws, so a dialog appears only when
						// the body is JSON text.
						JSONObject json = new JSONObject(html);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						String loadMessage = json.optString("message");
						// Shows the JSON "message" field when present and non-empty, otherwise the
						// whole body text.
						if (TextUtils.isEmpty(loadMessage)) {
							loadMessage = html;
						}
						msg.obj = loadMessage;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start(); 
        }
	}

	/**
	 * Field initializers run at construction, so this callback already exists when the posted
	 * login calls run after onCreate.
	 */
	private OUniLoginCallBack mYlLoginCallBack = new OUniLoginCallBack() {

		@Override
		public void onLoginSuccess(OUniUserInfo userInfo) {
			mIvBackground.setVisibility(View.GONE);
			mLayoutWeb.setVisibility(View.VISIBLE);
			mLayoutLoad.setVisibility(View.VISIBLE);
			// Builds a new WebView for every successful login; the loading layer stays until
			// onPageFinished hides it.
			addwebView();
			mX5WebView.loadUrl(getUserGameUrl(baseURL));
		}

		@Override
		public void onLoginFailed() {
		}

		@Override
		public void onLoginCanceled() {
			// A cancelled login opens login again after 250 ms, so the prompt repeats until a
			// login succeeds.
			mIvBackground.postDelayed(new Runnable() {
				@Override
				public void run() {
					OUniApi.login(MainActivity.this, mYlLoginCallBack);
				}
			}, 250);
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards permission results to the SDK after the framework's own handling.
		OUniApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
