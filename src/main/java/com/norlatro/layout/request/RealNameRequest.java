/*
 * Queries a user's real-name verification status as a RealNameVerifiedInfo on a background task.
 * On success the info goes to the callback with code 1. On failure a toast is shown and the
 * message goes to the callback with code 2. Starting a new query cancels one still running.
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
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.bean.RealNameVerifiedInfo;

/**
 * 查询账号的实名认证状态
 */
public class RealNameRequest extends BaseAction {
    private RequestTask task;

    public RealNameRequest(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * userName is sent as given; no empty check is made before the request.
     */
    public void queryRealName(final ActionCallBack callBack, final String userName) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getUserRealName(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                    }.getType(), userName);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Any exception becomes this fixed-message RequestException; the stack trace
                    // is printed only when EnvConfig.offlineMode is set.
                    throw new RequestException("实名信息获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message is replaced only in the toast; the callback gets msg as it
                // came.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名信息获取失败" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
