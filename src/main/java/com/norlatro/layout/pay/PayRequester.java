/*
 * Requests pay parameters for a PayInfoWrapper through ServerApi on a background RequestTask,
 * parsing the reply with the caller's Type. request first calls dismiss, so at most one order
 * request per instance is in flight. Results come back as 1 with the data or 2 with the message.
 */
package com.norlatro.layout.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

import java.lang.reflect.Type;

/**
 * 下单：asks the platform for the pay parameters of the chosen pay way (PayParamsResponse).
 */
public class PayRequester {
    private final Activity activity;
    private RequestTask task;

    public PayRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * type decides how the reply is parsed, so it must match the shape of the reply's data;
     * callBack must not be null.
     */
    public void request(final PayInfoWrapper payInfo, final Type type, final ActionCallBack callBack) {
        dismiss();
        task = new RequestTask(activity, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.requestPayOrder(type, payInfo);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Any exception from the call becomes this fixed message; the trace is printed
                    // only in offline mode.
                    throw new RequestException("下单失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The user sees a toast either way, but callBack still receives the raw msg, which
                // may be empty.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)下单失败，请稍后重试" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void dismiss() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
