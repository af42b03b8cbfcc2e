/*
 * Fetches a page of the user's recharge records between two dates through
 * ServerApi.getUserRecharges and passes the TradingCenterResponse to an ActionCallBack.
 * fetchTradingRecords cancels any running task and starts a RequestTask on AsyncTask's thread
 * pool. Its callback either reports code 1 with the response, or shows a toast and reports code 2
 * with null.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.response.TradingCenterResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 订单交易记录
 */

public class TradingRecordRequest extends BaseAction {
    /**
     * Latest task; read by cancelTask.
     */
    RequestTask task;

    public TradingRecordRequest(Context context) {
        super(context);
    }

    /**
     * Does nothing when no task exists or it has FINISHED; otherwise calls onCancel on it.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * startDate, endDate, pageIndex and size are forwarded to the server unchanged; no range or
     * format check happens here.
     */
    public void fetchTradingRecords(final ActionCallBack callback, final String startDate, final String endDate, final int pageIndex, final int size) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ResultWrapper resultWrapper = ServerApi.getUserRecharges(new TypeToken<ResultWrapper<TradingCenterResponse>>() {
                    }.getType(), startDate, endDate, pageIndex, size);
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Every exception ends in this fixed-message RequestException; the cause is
                    // printed only in offline mode.
                    throw new RequestException("订单交易记录获取失败");
                }
            }
            @Override
            public void onSuccess(String loadingMessage, Object object) {
                // The cast matches the TradingCenterResponse payload named in the TypeToken; any
                // other type throws ClassCastException.
                handleResult(loadingMessage, (TradingCenterResponse)object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)订单交易记录获取失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }

            public void handleResult(String loadingMessage, TradingCenterResponse response) {
                callback.onActionResult(1, response);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
