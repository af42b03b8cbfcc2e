/*
 * Runs the steps before a payment while a small loading dialog is shown. After a short delay it
 * checks real-name status, may pass through the real-name and phone-binding dialogs, then creates
 * the order and requests the pre-order before opening the pay page. Control moves only through
 * callbacks. checkRealName reaches showPayPage either directly or through checkBindingPhone and
 * showBindPhoneDialog. showPayPage then either calls submitOrder, whose callback calls
 * requestPreOrder, or calls requestPreOrder directly, depending on EnvConfig.enableLog. The
 * caller's ActionCallBack gets 1 once a pay list is ready, or 3 when verification is refused, a
 * request fails or the dialog is cancelled; a refused real-name dialog instead calls the global
 * pay callback's onPayCancel.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.receiver.FloatWindowHelper;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.UserInfoRequest;
import com.norlatro.layout.action.pay.PayOrderAction;
import com.norlatro.layout.pay.PreOrderRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.messagecollect.CollectManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示订单下单过程 （前置的登录，以及实名认证也在这中间）
 */

public class OrderLoadingDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener {

    /**
     * Size in dp; show() converts both values to pixels with DensityUtils.dip2px before setting
     * the window layout.
     */
    private final int dialogWidth = 260; //dp
    private final int dialogHeight = 80; //dp

    /**
     * Receives the outcome for the caller: 1 after a valid pre-order, or 3 on the refusal, failure
     * and cancel paths of this class.
     */
    private ActionCallBack payCallBack;

    private View loadingContent;
    private TextView loadingMsgView;
    private PayOrderInfo orderInfo;
    private ActionCallBack orderCallBack;
    /**
     * The request objects are kept in fields so onCancel can cancel whichever is still running;
     * each step replaces its field with a new instance every time it runs.
     */
    private PreOrderRequest preOrderRequest;
    private ActionCallBack preOrderCallBack;
    private UserInfoRequest realNameChecker;
    private PayOrderAction orderSubmitter;


    public OrderLoadingDialog(@NonNull Context mContext, PayOrderInfo orderInfo, ActionCallBack callBack) {
        super(mContext);
        // The back key and outside touches cannot cancel, so onCancel runs only when cancel() is
        // called on the dialog explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        this.mContext = mContext;
        // A new PayOrderInfo is built from the caller's, so the order id and user name set later
        // land on this dialog's instance.
        this.orderInfo = new PayOrderInfo(orderInfo);
        payCallBack = callBack;
    }

    private void checkRealName() {

        // The user-info lookup is needed only when the session is both certificated and
        // pay-restricted; in every other combination the order starts at once.
        if (!SessionHolder.isCertificated() || !SessionHolder.isPayRestricted()) {
            showPayPage();
            return;
        }
        realNameChecker = new UserInfoRequest(mContext);
        realNameChecker.fetchUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object o) {
                // resultCode 1 means user info came back; any other code goes to the real-name
                // dialog as if verification were still needed.
                if (resultCode == 1) {
                    String idVerified = ((UserInfo) o).getIsIdVerified();
                    if ("1".equals(idVerified)) {//审核通过
                        if (!FloatWindowHelper.hasRegisterReceiver() && SessionHolder.isCertificated()) {//如果广播没有注册
                            FloatWindowHelper.registerReceiver(MixSDK.getContext());
                        }
                        showPayPage();
                    } else if ("0".equals(idVerified) || "3".equals(idVerified)) {
                        if (FloatWindowHelper.hasRegisterReceiver()) {//如果广播注册了
                            FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                        }
                        // A one-element final array lets the click listener reach the dialog that
                        // is still being constructed in the same statement.
                        final MessageDialog[] alertDialog = {null};
                        alertDialog[0] = new MessageDialog(mContext, "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog[0].dismiss();
                                checkBindingPhone();
                            }
                        });
                        alertDialog[0].show();
                    } else {
                        if (FloatWindowHelper.hasRegisterReceiver()) {//如果广播注册了
                            FloatWindowHelper.unregisterReceiver(MixSDK.getContext());
                        }
                        final MessageDialog[] alertDialog = {null};
                        alertDialog[0] = new MessageDialog(mContext, "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog[0].dismiss();
                                payCallBack.onActionResult(3, null);
                            }
                        });
                        alertDialog[0].show();
                    }
                } else {
                    checkBindingPhone();
                }
            }
        });
    }

    private void checkBindingPhone() {
        // Hides the loading text while the real-name dialog is up; showPayPage makes it visible
        // again.
        loadingContent.setVisibility(View.INVISIBLE);
        DialogManager2.getInstance().showRealNameDialog(mContext, true, 8, null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object result) {
                if (resultCode == 1) {
                    // A null user info skips phone binding and goes straight to the pay page; only
                    // a known user with an empty binding phone is sent to bind one.
                    if (SessionHolder.getUserInfo() != null && TextUtils.isEmpty(SessionHolder.getUserInfo().getBindingPhone())) {
                        showBindPhoneDialog();
                    } else {
                        showPayPage();
                    }
                } else {
                    // Refusal here is reported as a cancel through the global CallbackManager pay
                    // callback, not through payCallBack.
                    DialogManager2.getInstance().dismissPayOrderDialog();
                    if (CallbackManager.getInstance().getPayCallBack() != null) {
                        CallbackManager.getInstance().getPayCallBack().onPayCancel();
                    }
                }
            }
        });

    }

    private void requestPreOrder() {
        preOrderRequest = new PreOrderRequest(mContext);
        preOrderRequest.requestPreOrder(orderInfo, preOrderCallBack);
    }

    private void submitOrder() {
        orderSubmitter = new PayOrderAction(mContext);
        orderSubmitter.createOrder(orderInfo, orderCallBack);
    }


    private void showBindPhoneDialog() {
        // showPayPage runs on every dismiss of the bind-phone dialog, whether or not a phone was
        // bound.
        DialogManager2.getInstance().showBindPhoneDialog(mContext, SessionHolder.getUserInfo(), true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager2.getInstance().dismissBindPhoneDialog();
                showPayPage();
            }
        });
    }

    /**
     * Entry point into the order requests once all checks pass. With EnvConfig.enableLog set, an
     * order is created first and its callback then requests the pre-order; otherwise the pre-order
     * is requested directly with orderInfo as passed in.
     */
    private void showPayPage() {
        loadingContent.setVisibility(View.VISIBLE);
        if (EnvConfig.enableLog) {
            submitOrder();
        } else {
            requestPreOrder();
        }
    }

    private void initCallBack() {
        orderCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object o) {
                // The message dialog is dismissed whether the order succeeded or failed.
                DialogManager2.getInstance().dismissMessageDialog();
                if (resultCode == 1) {
                    DeepCreateResponse orderResponse = (DeepCreateResponse) o;
                    // The server's order id and the session user name are written into orderInfo
                    // before the pre-order request, which sends that same object.
                    orderInfo.setOrder(orderResponse.getOrderid());
                    if (SessionHolder.getUserInfo() != null)
                        orderInfo.setUserName(SessionHolder.getUserInfo().getUserName());
                    requestPreOrder();
                } else {
                    // On failure the payload is read as a String message; a null or empty one
                    // falls back to a fixed toast.
                    String errorMsg = (String) o;
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show("(MixSDK)聚合下单失败，请稍候重试");
                    } else {
                        ToastUtils.show(errorMsg);
                    }
                    payCallBack.onActionResult(3, null);
                }
            }
        };

        preOrderCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object o) {
                if (resultCode == 1) {
                    PreOrderInfo preOrderInfo = (PreOrderInfo) o;
                    // A success code with a null body or an empty pay list is still treated as
                    // failure and reported with 3.
                    if (preOrderInfo == null) {
                        ToastUtils.show("(MixSDK)预下单失败-1");
                        payCallBack.onActionResult(3, null);
                        return;
                    }
                    if (preOrderInfo.getPayList() == null || preOrderInfo.getPayList().size() == 0) {
                        ToastUtils.show("(MixSDK)支付列表为空，请稍候重试");
                        payCallBack.onActionResult(3, null);
                        return;
                    }
                    // Success is reported before the pay page opens. mContext must be an Activity
                    // here, otherwise the cast throws ClassCastException.
                    payCallBack.onActionResult(1, null);
                    CollectManager.getInstance().onOrderSubmit((int) orderInfo.getAmount());
                    LinkOpener.openPayPage((Activity) mContext, preOrderInfo);
                } else {
                    // Pre-order failure closes the pay order dialog and refreshes the float view
                    // before the toast and the report of 3.
                    DialogManager2.getInstance().dismissPayOrderDialog();
                    FloatViewManager.getInstance().refreshFloatView(mContext);
                    String errorMsg = (String) o;
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show("(MixSDK)预下单失败-2");
                    } else {
                        ToastUtils.show(errorMsg);
                    }
                    payCallBack.onActionResult(3, null);
                }
            }
        };
    }


    private void initView() {
        loadingContent = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_laoding_content");
        loadingMsgView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_msg");
        loadingMsgView.setText("订单加载中...");
    }


    @Override
    public void initDialog() {

        // Views and callbacks are set up before any request, so loadingContent and both callbacks
        // exist by the time checkRealName runs.
        initView();

        initCallBack();

        DialogManager.getInstance().showLoadingDialog(mContext);

        // The Timer thread waits 100 ms and then posts to a main-looper Handler. This way
        // checkRealName, and the dialogs it opens, run on the UI thread after initDialog has
        // returned.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                checkRealName(); // 在主线程中做一些事情
            }
        };

        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0); // 延时后切回主线程执行
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 100L);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {

        // A field that is still null means that step never started, so only started requests are
        // cancelled.
        if (preOrderRequest != null) {
            preOrderRequest.cancelRequest();
        }

        if (orderSubmitter != null) {
            orderSubmitter.cancelTask();
        }

        if (realNameChecker != null) {
            realNameChecker.cancelTask();
            realNameChecker = null;
        }

        // Cancellation closes the pay order dialog, refreshes the float view and reports 3 to the
        // caller.
        DialogManager2.getInstance().dismissPayOrderDialog();
        FloatViewManager.getInstance().refreshFloatView(mContext);
        ToastUtils.show("(MixSDK)退出支付");
        payCallBack.onActionResult(3, null);
    }


    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show() has shown the dialog, giving a fixed
        // 260x80 dp box centred on screen.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dip2px(mContext, dialogWidth);
            lp.height = DensityUtils.dip2px(mContext, dialogHeight);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
