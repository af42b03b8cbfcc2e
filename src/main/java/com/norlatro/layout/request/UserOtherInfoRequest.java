/*
 * Fetches the current user's additional info through ServerApi.getUserOtherInfo, which takes no
 * request parameters, and reports it to an ActionCallBack. fetchUserOtherInfo cancels any running
 * task and runs a RequestTask on AsyncTask's thread pool. On success it forwards the object with
 * code 1; on failure it shows a toast and sends code 2 with null.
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
import com.norlatro.layout.bean.UserOtherInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 获取用户附加信息
 */

public class UserOtherInfoRequest extends BaseAction{
    /**
     * Latest task; read by cancelTask.
     */
    RequestTask task;

    public UserOtherInfoRequest(Context context) {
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

    public void fetchUserOtherInfo(final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken names UserOtherInfo as the payload type, although onSuccess
                    // forwards the object without casting it.
                    ResultWrapper resultWrapper = ServerApi.getUserOtherInfo(new TypeToken<ResultWrapper<UserOtherInfo>>() {
                    }.getType());
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // The cause is printed only in offline mode before being replaced by this
                    // fixed-message exception.
                    throw new RequestException("用户附加信息获取失败");
                }
            }
            @Override
            public void onSuccess(String loadingMessage, Object object) {
                // Callers receive the object untyped and are left to cast it to UserOtherInfo.
                callback.onActionResult(1, object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {

                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)用户附加信息获取失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
