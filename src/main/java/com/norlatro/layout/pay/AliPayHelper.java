/*
 * Runs one Alipay payment for a pay-params response and reports the resulting status string to the
 * pay activity found on the activity stack. pay() checks the params, then starts a new thread that
 * base64-decodes the order info and calls PayTask.payV2, which blocks until the Alipay flow ends.
 * The result map is posted to mHandler, whose handleMessage maps the status code and calls
 * alipayOver. A decoding or SDK exception skips the handler and reports "4000" directly from the
 * worker thread.
 */
package com.norlatro.layout.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.bean.AliPayResult;
import com.norlatro.layout.bean.pay.PayParamsResponse;
import com.norlatro.layout.dialogmanager.ActivityStack;
import com.norlatro.layout.util.codec.Base64Util;

import java.util.Map;

/**
 * 发起支付宝支付
 */
public class AliPayHelper extends BaseAction {

    /**
     * Order parameters from the server. A null value makes pay() fail at once, and getOrderInfo()
     * must hold base64 text of the order string that payV2 expects.
     */
    private PayParamsResponse payParams;

    /**
     * Receives the payV2 result map from the worker thread. The no-argument Handler constructor
     * binds it to the looper of the thread that constructs this helper, so handleMessage runs
     * there and not on the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by payV2; AliPayResult reads the status code and the
            // memo from it.
            AliPayResult result = new AliPayResult((Map<String, String>) msg.obj);
            result.getResult();
            String resultStatus = result.getResultStatus();

            PayCenter$TransPluginActivity payActivity;

            // "9000" (paid), "8000" (being confirmed), "6001" (the user left) and "6002"
            // (network) are passed through as the pay activity maps them; every other status,
            // including null, is reported to it as "4000".
            if (TextUtils.equals(resultStatus, "9000")) {
                payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance()
                        .getActivity(PayCenter$TransPluginActivity.class.getName());
                if (payActivity != null) {
                    payActivity.alipayOver("9000");
                }
            } else {
                // A non-empty memo is shown as a toast before the status is reported, so the user
                // sees the reason for a result other than "9000".
                if (!TextUtils.isEmpty(result.getMemo())) {
                    ToastUtils.show(result.getMemo());
                }
                payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance()
                        .getActivity(PayCenter$TransPluginActivity.class.getName());
                if (payActivity != null) {
                    // matches() needs the whole string to equal one of the three codes, so for
                    // example "80001" is reported as "4000".
                    payActivity.alipayOver(resultStatus != null && resultStatus.matches("8000|6001|6002") ? resultStatus : "4000");
                }
            }
        }
    };

    public AliPayHelper(Context context, PayParamsResponse payParams) {
        super(context);
        this.payParams = payParams;
    }

    /**
     * With null params it shows a toast, reports "4000" through h5PayOver and returns without
     * starting a thread.
     */
    public void pay() {
        if (payParams == null) {
            ToastUtils.show("(MixSDK)支付宝实体空, 支付失败");
            PayCenter$TransPluginActivity payActivity =
                    (PayCenter$TransPluginActivity) ActivityStack.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
            if (payActivity != null) {
                payActivity.h5PayOver("4000");
            }
            return;
        }

        // payV2 blocks for the whole Alipay flow, so it runs on its own thread and its result
        // comes back through mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // mContext must be an Activity. This cast runs before the try block, so a
                // ClassCastException here is not turned into "4000".
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result;
                try {
                    byte[] bytes = Base64Util.base64Decode(payParams.getOrderInfo());
                    // The bytes are turned into text with the platform default charset, which is
                    // UTF-8 on Android.
                    String orderInfo = new String(bytes);
                    // The true argument asks the SDK to show its own loading indicator while the
                    // payment runs.
                    result = alipay.payV2(orderInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    PayCenter$TransPluginActivity payActivity = (PayCenter$TransPluginActivity) ActivityStack.getInstance()
                            .getActivity(PayCenter$TransPluginActivity.class.getName());

                    if (payActivity != null) {
                        payActivity.alipayOver("4000");
                    }
                    return;
                }

                // obtainMessage takes a Message from the pool; sending it hands the result map to
                // the handler's thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }
}
