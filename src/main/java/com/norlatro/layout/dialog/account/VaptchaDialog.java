/*
 * Runs a gesture check inside a web page and reports the outcome to the ActionCallBack given to
 * the constructor. The page sends JSON signals through the vaptchaInterface bridge. A pass
 * carrying data either starts a server verification, when needVerify is true, or hands the data
 * straight back. A cancel, a pass without data, a failed verification or the close button each
 * dismiss the dialog and report 3, while success reports 1. Load errors show a bundled error page
 * whose obj bridge sends message 2 to a handler, which reloads the failed URL. Detaching wipes and
 * destroys the web view and cancels any pending verification.
 */
package com.norlatro.layout.dialog.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.request.VaptchaVerifyRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.lanritra.basicprj.utils.WebSettingsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势验证码
 */
public class VaptchaDialog extends BaseFullScreenDialog {

    private WebView mWebView;
    private ImageView mImgClose;
    private ProgressBar mPbLoading;
    private ActionCallBack mCallback;
    private RelativeLayout mRootLayout;
    /**
     * When true, a pass signal goes to VaptchaVerifyRequest before success is reported; when
     * false, the token is passed to mCallback as is.
     */
    private boolean mNeedVerify;
    /**
     * Set only once a pass signal starts verification, so it stays null on every other path;
     * onDetachedFromWindow checks for that.
     */
    private VaptchaVerifyRequest mVerifier;
    private ActionCallBack mVerifyCallback;
    /**
     * The URL that last failed to load, which the reload message loads again.
     */
    private String mReloadURL;

    public VaptchaDialog(Context context, ActionCallBack callback, boolean needVerify) {
        super(context);
        // Not cancelable, so back-key and outside-touch cancels are ignored and the dialog closes
        // only through the paths that report to mCallback.
        this.setCancelable(false);
        mCallback = callback;
        mNeedVerify = needVerify;
    }

    private void initData() {
        // The page URL comes from the current session data at load time, and isVaptchaPage later
        // compares against the same source.
        mWebView.loadUrl(SessionHolder.getNowTimeInfo().getVaptchaUrl());
    }

    private void initListener() {
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹框
                DialogManager2.getInstance().dismissVaptchaDialog();
                // Closing by hand reports 3 with no payload, the same code used for cancels and
                // failures.
                mCallback.onActionResult(3, null);
            }
        });
        // Both bridges are registered before the first load so the page can call them at once.
        mWebView.addJavascriptInterface(new VaptchaSignalBridge(), "vaptchaInterface");
        mWebView.addJavascriptInterface(new VaptchaReloadBridge(), "obj");
        // 设置web
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress reaches 100, and onPageFinished hides it too,
                // whichever fires first.
                if (newProgress >= 100) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same web view and reported as handled, so no
                // link leaves the dialog.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A load that hits a certificate error is cancelled rather than continued.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is saved before the error asset page replaces it, so a later
                // reload can go back to it.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(mContext).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }
        });
        // Result of the server check: both the progress message dialog and this dialog are
        // dismissed first, then action 1 is forwarded as success and any other action becomes a
        // toast and 3.
        mVerifyCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object object) {
                DialogManager2.getInstance().dismissMessageDialog();
                DialogManager2.getInstance().dismissVaptchaDialog();
                if (1 == action) {
                    mCallback.onActionResult(1, null);
                } else {
                    // A non-empty String payload is shown as the toast, and anything else, null
                    // included, falls back to the fixed failure text.
                    if (object instanceof String) {
                        String message = (String) object;
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("(MixSDK)手势验证失败，请重试");
                        }
                    } else {
                        ToastUtils.show("(MixSDK)手势验证失败，请重试");
                    }
                    mCallback.onActionResult(3, null);
                }
            }
        };
    }

    private void initView() {
        mRootLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_vaptcha_layout_vaptcha");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_vaptcha_progressBar");
        mImgClose = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_vaptcha_iv_close");
        mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView,
                "mixsdk_vaptcha_web");
        // Colour 0 is fully transparent, so the layout behind shows until the page draws.
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettingsHelper.applySettings(mWebView.getSettings());
    }

    @Override
    public void initDialog() {
        initView();
        initListener();
        initData();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_vaptcha");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page data is cleared and about:blank is loaded so nothing from the check stays in
        // the view.
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl("about:blank");

        // The view is removed from its parent before destroy, which a WebView expects before it is
        // torn down.
        mRootLayout.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();

        // Cancels the verification begun by a pass signal, if any, once the dialog leaves the
        // window.
        if (mVerifier != null) {
            mVerifier.cancel();
        }
    }

    /**
     * Created while the dialog is constructed, so it handles messages on that thread's looper,
     * which lets the bridge's reload reach the web view from a background thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int error = msg.what;
            switch (error) {
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
                default:
                    break;
            }
        }
    };

    class VaptchaReloadBridge {
        @JavascriptInterface
        public void reloadURL() {
            Message msg = handler.obtainMessage();
            // VaptchaReloadBridge and the handler must agree on message 2; any other value is
            // ignored.
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Matches only when the current and configured URLs share a host, compared without letter
     * case. Either URL being null gives false, and about:blank, which parses with no host, also
     * gives false, so signals sent after a navigation away from the check are dropped.
     */
    private boolean isVaptchaPage() {
        String current = mWebView.getUrl();
        String expected = SessionHolder.getNowTimeInfo().getVaptchaUrl();
        if (current == null || expected == null) {
            return false;
        }
        String currentHost = Uri.parse(current).getHost();
        String expectedHost = Uri.parse(expected).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(expectedHost);
    }

    class VaptchaSignalBridge {
        @JavascriptInterface
        public void signal(final String message) {
            // Bridge calls arrive off the UI thread, so the check and the handling are posted to
            // the content view's thread, where the web view's URL can be read.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    if (isVaptchaPage()) {
                        handleSignal(message);
                    }
                }
            });
        }

        private void handleSignal(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String signal = jsonObject.optString("signal");
                // getString throws when "data" is missing, and the catch below only prints the
                // stack trace, so such a message dismisses nothing and reports nothing.
                String data = jsonObject.getString("data");
                if ("pass".equals(signal)) {
                    // A pass with an empty token is treated as a failure: the dialog closes and
                    // reports 3.
                    if (!TextUtils.isEmpty(data)) {
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mNeedVerify) {
                                    // The message dialog shown here is the one mVerifyCallback
                                    // dismisses when the server answers.
                                    DialogManager2.getInstance().showMessageDialog(mContext, "手势校验中...");
                                    mVerifier = new VaptchaVerifyRequest(mContext);
                                    mVerifier.verify(mVerifyCallback, data, SessionHolder.getNowTimeInfo().getScene());
                                } else {
                                    DialogManager2.getInstance().dismissVaptchaDialog();
                                    // Without verification the raw token is handed back with
                                    // action 1.
                                    mCallback.onActionResult(1, data);
                                }
                            }
                        });
                    } else {
                        DialogManager2.getInstance().dismissVaptchaDialog();
                        ToastUtils.show("(MixSDK)手势验证Token 异常， 请重试");
                        mCallback.onActionResult(3, null);
                    }
                } else if ("cancel".equals(signal)) {
                    // Cancel closes the dialog, shows a toast and reports 3; a signal that is
                    // neither pass nor cancel is ignored.
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager2.getInstance().dismissVaptchaDialog();
                            ToastUtils.show("(MixSDK)取消手势验证");
                            mCallback.onActionResult(3, null);
                        }
                    });
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so mCallback receives no result and the dialog
                // stays open.
                e.printStackTrace();
            }
        }
    }

}
