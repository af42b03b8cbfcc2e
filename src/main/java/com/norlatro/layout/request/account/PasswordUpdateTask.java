/*
 * Submits a password change on a background task, sending the old password, the new password and a
 * code together. It reports code 1 with the data, or code 2 with an optional message, to the
 * callback. A new request cancels the unfinished previous one first.
 */
package com.norlatro.layout.request.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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
 * 修改密码（旧密码或手机验证码）
 */
public class PasswordUpdateTask extends BaseAction {
    private RequestTask task;

    public PasswordUpdateTask(Context context) {
        super(context);
    }

    public void cancelRequest() {
        // Only a live, unfinished task is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * All three strings go to ServerApi.updatePasswordWithCode in this order. Nothing here checks
     * which of oldPassword or code is filled, or that newPassword is non-empty.
     */
    public void updatePassword(final String oldPassword, final String newPassword, final String code, final ActionCallBack callBack) {
        cancelRequest();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.updatePasswordWithCode(new TypeToken<ResultWrapper>() {
                    }.getType(), oldPassword, newPassword, code);
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Every failure becomes a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("修改密码失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message becomes null, so the callback gets either non-empty text or
                // null, never an empty string.
                callBack.onActionResult(2, TextUtils.isEmpty(msg) ? null : msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
