/*
 * Submits edited user fields to the server via ServerApi.updateUserInfo and reports the outcome to
 * an ActionCallBack. updateUserMessage cancels any running task and runs a new RequestTask on
 * AsyncTask's thread pool. On success it passes the delivered object with code 1; on failure it
 * shows a toast and passes null with code 2.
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
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 用户信息编辑
 */
public class UserMsgEditRequest extends BaseAction {

    /**
     * Latest task; read by cancelTask.
     */
    RequestTask task;

    public UserMsgEditRequest(Context context) {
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
     * editInfo is sent as given; nothing here validates it.
     */
    public void updateUserMessage(final UserMsgEditInfo editInfo, final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Raw ResultWrapper type, so no payload class is named and onSuccess forwards
                    // the object without casting.
                    ResultWrapper resultWrapper = ServerApi.updateUserInfo(new TypeToken<ResultWrapper>() {
                    }.getType(), editInfo);
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // The cause is printed only in offline mode; callers see only this fixed
                    // message.
                    throw new RequestException("用户信息更新失败");
                }
            }

            @Override
            public void onSuccess(String loadingMessage, Object object) {
                callback.onActionResult(1, object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)用户信息更新失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
