/*
 * Sends one click-location statistic to the server in the background and parses the reply as a
 * bare ResultWrapper with no typed data. report cancels a previous report that is still running
 * before starting a new RequestTask. The callback is optional and receives code 1 with the data or
 * code 2 with the message.
 */
package com.norlatro.layout.request.report;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 点击位置统计（1 登录广告，7 支付广告，9 注销广告，10 退出广告）
 */
public class ActionReporter extends BaseAction {
    private RequestTask task;

    public ActionReporter(Context context) {
        super(context);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * clickType is passed through as a string unchecked; for example "7" marks a pay ad click per
     * the class comment.
     */
    public void report(final ActionCallBack callBack, final String clickType) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.reportClickLocation(new TypeToken<ResultWrapper>() {
                    }.getType(), clickType);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("点击统计失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // A null callback is allowed, which makes the report fire-and-forget; both
                // outcomes are then dropped.
                if (callBack != null) {
                    callBack.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
