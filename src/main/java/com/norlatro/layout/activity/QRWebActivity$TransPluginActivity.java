/*
 * Hosts an H5 payment page in a WebView, hands payment links to external apps and reports the
 * outcome to the pay center activity found on ActivityStack through h5PayOver. initActivity reads
 * the intent extras, binds the views, installs the WebViewClient and the JavaScript bridge, then
 * loads the start URL. Once an external app has been launched, isPayed is set, and the next
 * onResume starts polling. During polling a TimerTask posts message 1 to the handler after 1.5 s,
 * the handler runs an order query, and a result other than success re-arms the timer until 10 s
 * have passed since starQuery. Reaching the configured success or cancel URL, a successful query,
 * the timeout or a confirmed exit each stop polling, finish the activity and notify the pay
 * center.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.pay.OrderQueryControl;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.util.UrlUtils;
import com.lanritra.basicprj.utils.WebSettingsHelper;
import com.norlatro.layout.util.DeviceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QRWebActivity$TransPluginActivity extends BaseActivity
{
  /**
   * Intent extra keys; initData reads the same literal strings, so changing a constant here
   * without changing those reads breaks the lookup.
   */
  public static final String KEY_ORDER = "KEY_ORDER";
  public static final String KEY_TITLE = "KEY_TITLE";
  public static final String KEY_URL = "KEY_URL";
  private OrderQueryControl control;
  private RelativeLayout mContent;
  private ProgressBar mPbLoading;
  /**
   * Host name sent as the Referer header when links are reloaded; if it comes out empty it is
   * filled from the first intercepted link.
   */
  private String mReferer;
  /**
   * URL of the last page that failed to load, reloaded when page script calls reloadURL through
   * the bridge.
   */
  private String mReloadURL;
  private WebView mWebView;
  private String order;
  /**
   * elapsedRealtime when polling started; queryOrder measures against it to bound polling to 10 s.
   */
  private long startTime;
  private TimerTask timerTask;
  private String title;
  private String url;
  /**
   * Set once an external app or intent URI was started; it triggers polling on resume and chooses
   * the timeout result.
   */
  private boolean isPayed = false;
  protected Handler handler;

  public QRWebActivity$TransPluginActivity() {
      // The no-argument Handler binds to the looper of the thread that builds the activity, so
      // timer and JavaScript callbacks, which arrive on other threads, reach the WebView and the
      // query only through here.
      handler = new Handler(){
          @Override
          public void handleMessage(Message msg)
          {
              switch (msg.what)
              {
                  // What 1 comes from the timer and starts one order query; what 2 comes from the
                  // bridge and reloads the failed URL.
                  case 1:
                      queryOrder();
                      break;
                  case 2:
                      //重新加载刷新
                      mWebView.loadUrl(mReloadURL);
                      break;
              }
          }
      };
  }


  private void cancelActivity()
  {
    finish();
    // Slide animations are looked up by name in the framework resources; getIdentifier returns 0
    // for a missing name, and overridePendingTransition treats 0 as no animation.
    overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
  }

  private void cancelQueryOrder()
  {
    // Can be called repeatedly: the task is cancelled once and cleared, and the progress dialog is
    // dismissed each time.
    if (timerTask != null)
    {
      timerTask.cancel();
      timerTask = null;
    }
    DialogManager2.getInstance().dismissMessageDialog();
  }

  private void initData()
  {
    url = getIntent().getStringExtra("KEY_URL");
    title = getIntent().getStringExtra("KEY_TITLE");
    order = getIntent().getStringExtra("KEY_ORDER");
    // If this yields an empty host, shouldOverrideUrlLoading fills mReferer from the first
    // intercepted link.
    mReferer = UrlUtils.getHostName(url);
  }

  private void initListener()
  {
    // Page script sees the bridge as obj; its reloadURL method queues a reload on the handler.
    mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
    mWebView.setWebViewClient(new WebViewClient()
    {
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        mPbLoading.setVisibility(View.GONE);
      }

      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
        mPbLoading.setVisibility(View.VISIBLE);
      }

      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
          super.onReceivedError(webView, errorCode, description, failingUrl);
          // The failing URL is stored before the local error page from assets replaces it, so a
          // later reloadURL can return to it.
          mReloadURL = failingUrl;
          webView.loadUrl(ReflectResource.getInstance(QRWebActivity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
      }


      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
      {
        // Cancelling the handler stops loading any page whose certificate fails validation, and no
        // error page is shown for this case.
        handler.cancel();
      }

      public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
      {
        // Returning true for an empty URL consumes the navigation, so nothing loads and the
        // spinner is hidden.
        if (TextUtils.isEmpty(paramString))
        {
          mPbLoading.setVisibility(View.GONE);
          return true;
        }
        else
        {
          if (TextUtils.isEmpty(mReferer))
            mReferer = UrlUtils.getHostName(paramString);
          Logger.d("即将跳转url为：" + paramString);
          // Payment-scheme links are checked first and opened with a plain VIEW intent; if no app
          // handles them startActivity throws, a toast is shown, and the link is still consumed.
          if (paramString.contains("weixin://wap/pay?"))
          {
            Logger.i("即将跳转微信支付url为：" + paramString);
            try
            {
              Intent localIntent = new Intent();
              localIntent.setAction("android.intent.action.VIEW");
              localIntent.setData(Uri.parse(paramString));
              startActivity(localIntent);
              isPayed = true;
              return true;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              ToastUtils.show("(MixSDK)请先安装微信");
              return true;
            }
          }
            // Links accepted by UrlUtils.isStartAppUrl are parsed as intent URIs (flag 1 is
            // Intent.URI_INTENT_SCHEME); adding BROWSABLE and clearing component and selector
            // keeps the parsed intent from naming a specific component.
            if (UrlUtils.isStartAppUrl(paramString)) {
                try {
                    Intent localObject = Intent.parseUri(paramString, 1);
                    localObject.addCategory("android.intent.category.BROWSABLE");
                    localObject.setComponent(null);
                    localObject.setSelector(null);
                    startActivity(localObject);
                    isPayed = true;
                    return true;
                } catch (Exception localException) {
                    localException.printStackTrace();
                    ToastUtils.show("(MixSDK)请先安装支付宝");
                    return true;
                }
            } else if(paramString.startsWith("baidu")) {
                ToastUtils.show("(MixSDK)请先安装百度App");
                return true;
            } else if(paramString.startsWith("mqqwpa://")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(paramString));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("(MixSDK)请先安装qq");
                    return true;
                }
            }
          //否则是成功跳转或者取消跳转
            if(!TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPaySuccessUrl()) && paramString.equals(SessionHolder.getNowTimeInfo().getPaySuccessUrl())){
                //支付返回成功
                //关闭轮询
                cancelQueryOrder();
                //销毁页面
                cancelActivity();
                //通知支付页面
                PayCenter$TransPluginActivity payCenter = (PayCenter$TransPluginActivity)
                        ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                // Success needs exact string equality with the session's configured success URL;
                // an empty configured value is skipped, and the activity is finished before the
                // pay center hears h5_success.
                if(payCenter != null)
                payCenter.h5PayOver("h5_success");
                return true;
            }else if(!TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getPayCancelUrl()) && paramString.equals(SessionHolder.getNowTimeInfo().getPayCancelUrl())) {
                //支付取消
                //关闭轮询
                cancelQueryOrder();
                //销毁页面
                cancelActivity();
                //通知支付页面
                PayCenter$TransPluginActivity payCenter = (PayCenter$TransPluginActivity)
                        ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                // Same steps as the success branch, reporting h5_cancel instead.
                if(payCenter != null)
                payCenter.h5PayOver("h5_cancel");
                return true;
            }else {
                //API 19 不用拦截，其余的使用Referer拦截
                if (DeviceUtils.getSdkVersion() == 19) {
                    // On SDK 19 returning false lets the WebView follow the link itself, without
                    // the extra Referer header.
                    return false;
                } else {
                    // On other versions the link is loaded by hand with Referer set to mReferer,
                    // and true stops the WebView from loading it a second time.
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", mReferer);
                    mWebView.loadUrl(paramString, extraHeaders);
                    return true;
                }
            }
        }
        }
    });
  }

  private void initView()
  {
    setTitleText(title);
    setBackOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        showCancelDialog();
      }
    });
    // Views are found by resource name inside mContentView, so these names must exist in both
    // layouts that getContentView can return.
    mWebView = ((WebView)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_web"));
    mContent = ((RelativeLayout)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_content"));
    mPbLoading = ((ProgressBar)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_progressBar"));
    WebSettingsHelper.applySettings(mWebView.getSettings());
  }

  private void queryOrder()
  {
    // Any running query is cancelled before a new one starts, so only one callback stays live.
    if (control != null)
      control.cancel();
    control = new OrderQueryControl(this);
    control.queryOrder(new ActionCallBack()
    {
      public void onActionResult(int paramInt, Object paramObject)
      {
          // Result code 1 counts as paid; any other code counts as not paid yet.
          if(paramInt == 1){
              //支付返回成功
              //关闭轮询
              cancelQueryOrder();
              //销毁页面
              cancelActivity();
              //通知支付页面
              PayCenter$TransPluginActivity payCenter = (PayCenter$TransPluginActivity)
                      ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
              // As in the URL-based success path, payCenter is null-checked in case the pay center
              // activity is not on the stack.
              if (payCenter != null)
              payCenter.h5PayOver("h5_success");
          }else {
              long now = SystemClock.elapsedRealtime();
              // Example with instant replies: starQuery at 0 s, queries at 1.5, 3.0, 4.5, 6.0, 7.5
              // and 9.0 s fail and re-arm, the query at 10.5 s finds more than 10 s elapsed and
              // takes the timeout branch, so seven queries run.
              if ((now - startTime) <= 10000) {
                  starTimeTask();
              } else {
                  //支付失败或未支付或此时订单还没有通知，取消轮询，关闭页面
                  //关闭轮询
                  cancelQueryOrder();
                  //销毁页面
                  cancelActivity();
                  //通知支付页面
                  PayCenter$TransPluginActivity payCenter = (PayCenter$TransPluginActivity)
                          ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                  // After the time window runs out, the result is "h5_paying" if an external
                  // payment app was launched, otherwise "h5_fail". As in the URL branches,
                  // payCenter is null-checked here.
                  if (payCenter != null)
                  payCenter.h5PayOver( isPayed ? "h5_paying" : "h5_fail");
              }
          }
      }
    }
    , order);
  }

  private void showCancelDialog()
  {
    // Confirming exit reports h5_paying whatever isPayed holds.
    DialogManager2.getInstance().showExitPayDialog(this, new View.OnClickListener()
    {
      public void onClick(View v)
      {

        cancelQueryOrder();
        DialogManager2.getInstance().dismissExitPayDialog();
        //销毁页面
        cancelActivity();
        PayCenter$TransPluginActivity payCenter = (PayCenter$TransPluginActivity)
                ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
        if (payCenter != null)
            payCenter.h5PayOver("h5_paying");
      }
    });
  }

  private void starQuery()
  {
    startTime = SystemClock.elapsedRealtime();
    // The progress dialog cannot be cancelled by the user; it stays until cancelQueryOrder
    // dismisses it.
    DialogManager2.getInstance().showMessageDialog(this, "订单查询中...").setCancelable(false);
    starTimeTask();
  }

  private void starTimeTask()
  {
    // Only one timer task is kept, and a pending one is cancelled before rescheduling. Each call
    // creates a new Timer whose thread only posts message 1, so the query itself runs on the
    // handler's thread.
    if (timerTask != null)
      timerTask.cancel();
    timerTask = null;
    timerTask = new TimerTask()
    {
      public void run()
      {
        handler.sendEmptyMessage(1);
      }
    };
    Timer localTimer = new Timer();
    localTimer.schedule(timerTask, 1500L);
  }

  public View getContentView()
  {
    // The layout depends on the global orientation setting in ServerConfig.
    if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND)
      return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay_land");
    else
      return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay");
  }

  public void initActivity()
  {
    // Order matters: initData supplies title and url, and initView creates the WebView that
    // initListener and loadUrl use.
    initData();
    initView();
    initListener();
    mWebView.loadUrl(url);
  }

  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // The query, the timer and queued handler messages are stopped before the WebView is
    // destroyed, so no queued reload or query reaches a destroyed view.
    if (control != null)
      control.cancel();
    cancelQueryOrder();
    handler.removeCallbacksAndMessages(null);
    mWebView.clearFormData();
    mWebView.clearCache(true);
    mWebView.clearHistory();
    mWebView.clearView();
    // The WebView is detached from its parent before destroy.
    this.mContent.removeView(mWebView);
    this.mWebView.removeAllViews();
    this.mWebView.destroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back always asks for confirmation instead of navigating WebView history, and other keys
    // are returned unhandled.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      showCancelDialog();
      return true;
    }
    return false;
  }

  protected void onPause()
  {
    super.onPause();
    mWebView.onPause();
  }

  /**
   * Because isPayed never resets to false, every resume after an app launch restarts polling and
   * resets the 10 s window.
   */
  protected void onResume()
  {
    super.onResume();
    mWebView.onResume();
    //从支付应用返回后开始查询订单
    if (isPayed)
      starQuery();
  }

  class InJavaScriptLoacalObj
  {
    InJavaScriptLoacalObj()
    {
    }

    /**
     * Page script calls this on a WebView background thread, so it only posts message 2 instead of
     * touching the WebView directly.
     */
    @JavascriptInterface
    public void reloadURL()
    {
        //重新刷新url地址
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }
  }
}
