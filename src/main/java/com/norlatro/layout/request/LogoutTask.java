/*
 * Revokes a pending account cancellation for the given user name and access token through
 * ServerApi.deleteCancellation on a background task. The callback gets code 1 with the server data
 * or code 2 with the message. No toast is shown, so any feedback is the caller's job.
 */
package com.norlatro.layout.request;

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
 * 撤销账号注销申请
 */
public class LogoutTask extends BaseAction {
    private RequestTask task;

    public LogoutTask(Context context) {
        super(context);
    }

    /**
     * Also called at the start of each revoke, so a second revoke replaces the first.
     */
    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void revokeCancellation(final ActionCallBack callBack, final String userName, final String accessToken) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // A raw ResultWrapper is requested, so the data handed to onSuccess has no
                    // known payload type here.
                    return ServerApi.deleteCancellation(new TypeToken<ResultWrapper>() {
                    }.getType(), userName, accessToken);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("注销申请撤销失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // msg is passed as given and may be empty; callBack is used without a null check.
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
