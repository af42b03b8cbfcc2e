/*
 * Sends a captcha token and scene to the server for checking on a background task, then reports
 * code 1 with the data or code 2 with the message. Each verify cancels an unfinished earlier check
 * before replacing the task field.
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
 * 手势验证结果校验
 */
public class VaptchaVerifyRequest extends BaseAction {
    private RequestTask task;

    public VaptchaVerifyRequest(Context context) {
        super(context);
    }

    public void cancel() {
        // Cancels only an existing task that has not finished.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * token and scene go to ServerApi.verifyVaptcha unchanged. callBack must be non-null, because
     * both outcomes call it without a check.
     */
    public void verify(final ActionCallBack callBack, final String token, final String scene) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.verifyVaptcha(new TypeToken<ResultWrapper>() {
                    }.getType(), token, scene);
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Every failure becomes a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("手势验证失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // Passes the message without a fallback, so the callback may receive null or an
                // empty string.
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
