/*
 * Fetches the details of one rebate by id with RebateApi.getRebateDetail on a RequestTask and
 * reports them to an ActionCallBack. It uses code 1 with a WelfareRebateDetailInfo on success, or
 * code 2 with a message string on error. Each request first cancels any unfinished earlier task,
 * so only the latest fetch stays active.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

/**
 * 福利详情请求
 */
public class RebateDetailRequest extends BaseAction {

    /**
     * The last task started, checked by cancelRequest() before a new fetch begins.
     */
    private RequestTask requestTask;

    public RebateDetailRequest(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * rebateId and callback are captured by the anonymous task, which reads them on the worker
     * thread and in the result callbacks.
     */
    public void requestRebateDetail(final ActionCallBack callback, final int rebateId) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper<WelfareRebateDetailInfo> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<WelfareRebateDetailInfo>>() {

                    }.getType();
                    // The TypeToken gives Gson the full generic type, so the data is parsed as
                    // WelfareRebateDetailInfo.
                    return RebateApi.getRebateDetail(type, rebateId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, network or parsing, becomes this single message; the cause is
                    // only printed.
                    throw new RequestException("(MixSDK)获取福利详情失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                onResult(msg, (WelfareRebateDetailInfo) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // A null or empty error text is replaced with a fixed message, so code 2 carries
                // readable text.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)获取福利详情失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }

            private void onResult(String msg, WelfareRebateDetailInfo result) {
                // A success with no data is turned into code 2 with a fixed message instead of
                // being passed on as code 1.
                if (result == null) {
                    callback.onActionResult(2, "(MixSDK)数据异常");
                    return;
                }
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }
        });

        // With executor support, the task runs on THREAD_POOL_EXECUTOR; otherwise execute() uses
        // AsyncTask's default executor.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
