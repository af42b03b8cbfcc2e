/*
 * Checks an SMS code for a phone number on a background task, requesting a ResultWrapper whose
 * data is a list of strings. It hands code 1 with that data, or code 2 with the message, to the
 * callback. Each call cancels an unfinished earlier request first, and failures also show a toast.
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

import java.util.ArrayList;

/**
 * 校验短信验证码，返回该手机号绑定的账号列表
 */
public class VerifyCodeRequest extends BaseAction {
    private RequestTask task;

    public VerifyCodeRequest(Context context) {
        super(context);
    }

    public void cancel() {
        // Skips a null or finished task.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * phone and code are forwarded as given. callBack must be non-null, since both outcomes call
     * it unguarded.
     */
    public void verifyCode(final String phone, final String code, final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getUserList(new TypeToken<ResultWrapper<ArrayList<String>>>() {
                    }.getType(), phone, code);
                } catch (Exception e) {
                    // The stack trace is printed only in offline mode. Any failure turns into a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("验证码校验失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The toast falls back to a default text when msg is null or empty, but the
                // callback still receives the raw msg.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)验证码校验失败，请稍后重试" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
