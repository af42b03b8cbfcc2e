/*
 * Sends one order-status query at a time through ServerApi on a background RequestTask. queryOrder
 * cancels any unfinished earlier query, then runs a new one on the thread pool, reporting 1 with
 * the returned data or 2 with the error message.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 订单查询: 1 when the platform reports the order paid, 2 otherwise.
 */
public class OrderQueryControl {
    private final Context mContext;
    private RequestTask task;

    public OrderQueryControl(Context context) {
        this.mContext = context;
    }

    public void queryOrder(final ActionCallBack callBack, final String order) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.queryOrder(new TypeToken<ResultWrapper>() {
                    }.getType(), order);
                } catch (Exception e) {
                    // Stack traces are printed only when EnvConfig.offlineMode is set; otherwise
                    // the cause is dropped and only the fixed message remains.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("订单查询失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // callBack is used without a null check on both paths, so queryOrder needs a
                // non-null one.
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // msg is passed through unchanged and may be empty.
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }
}
