/*
 * Creates a payment order on the server in the background and reports it to an ActionCallBack.
 * createOrder cancels any unfinished task, builds a RequestCallBack that sends the PayOrderInfo
 * fields through ServerApi.buildOrder, and wraps it in a V2Task or LegacyTask chosen by
 * MixSDK.isV2JHState. Success reports code 1 with the DeepCreateResponse; failure reports code 2
 * with the error message.
 */
package com.norlatro.layout.action.pay;

import android.content.Context;

import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.BaseTask;
import com.norlatro.layout.base.LegacyTask;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.V2Task;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

public class PayOrderAction extends BaseAction {

    private BaseTask task;

    private ActionCallBack callBack;

    public PayOrderAction(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void createOrder(final PayOrderInfo orderInfo, final ActionCallBack callBack) {
        // The callback sits in a field, so results from any earlier task that still completes go
        // to the newest caller.
        this.callBack = callBack;
        cancelTask();

        RequestCallBack requestCallBack = new RequestCallBack() {

            @Override
            public void onPreExecute() {

            }

            public DeepCreateResponse requestCreateOrder() throws RequestException {
                try {
                    String mch_code = orderInfo.getOrder();
                    String mch_body = orderInfo.getUserName();
                    double money = orderInfo.getAmount();
                    // The amount is sent as Java's double string, so 6 becomes "6.0" and 0.1
                    // becomes "0.1".
                    String amount = money + "";
                    String extra = orderInfo.getExtra();
                    String sid = orderInfo.getServerNum();
                    String sname = orderInfo.getServerName();
                    String pname = orderInfo.getPlayerName();
                    String pid = orderInfo.getPlayerId();

                    // The cast holds only if buildOrder returns a DeepCreateResponse, which
                    // doInBackground then returns as a ResultWrapper.
                    DeepCreateResponse resp = (DeepCreateResponse) ServerApi.buildOrder(DeepCreateResponse.class, mch_code, mch_body, amount, extra, sid, sname, pname, pid);
                    return resp;
                } catch (Exception e) {
                    // Any exception from reading the order or from the request becomes a
                    // RequestException with a fixed message.
                    throw new RequestException("创建订单失败！");
                }
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                return requestCreateOrder();
            }

            @Override
            public void onSuccess(String s, Object o) {
                DeepCreateResponse resp = (DeepCreateResponse) o;
                // Both result paths skip reporting when the stored callback is null.
                if (PayOrderAction.this.callBack != null) PayOrderAction.this.callBack.onActionResult(1, resp);
            }

            @Override
            public void onError(String s, ResultWrapper resultWrapper) {
                if (PayOrderAction.this.callBack != null) PayOrderAction.this.callBack.onActionResult(2, s);
            }
        };

        // The V2 state picks which task type runs the same request callback.
        if (MixSDK.isV2JHState()) {
            this.task = new V2Task(mContext, requestCallBack);
        } else {
            this.task = new LegacyTask(mContext, requestCallBack);
        }

        // Uses the thread-pool executor when KeyboardUtils reports support, otherwise plain
        // execute.
        if (KeyboardUtils.supportsExecutor()) task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else task.execute(new Void[0]);

    }
}
