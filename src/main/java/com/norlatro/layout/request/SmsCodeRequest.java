/*
 * Asks the server to send an SMS verification code on a background task and reports the outcome
 * through an ActionCallBack: code 1 with the data, or code 2 with the message. Each sendCode first
 * cancels any request still running, then replaces the single task field, so only the latest
 * request stays tracked. Both outcomes also show a toast to the user.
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

/**
 * 发送短信验证码。isakipod: the code is for the logged-in account's own phone.
 */
public class SmsCodeRequest extends BaseAction {
    /**
     * Holds the most recent request; null until the first sendCode.
     */
    private RequestTask task;

    public SmsCodeRequest(Context context) {
        super(context);
    }

    public void cancel() {
        // Does nothing for a null or already finished task, so calling cancel before any send, or
        // twice, is a no-op.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void sendCode(String phone, boolean isakipod, ActionCallBack callBack) {
        // Passes a null userName, for callers with no account name to send.
        sendCode(phone, null, isakipod, callBack);
    }

    /**
     * userName names the account the phone is for when no one is logged in yet.
     */
    public void sendCode(final String phone, final String userName, final boolean isakipod, final ActionCallBack callBack) {
        // Cancels the earlier request first, so two quick sends leave only the newer one in task.
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.sendPhoneCode(new TypeToken<ResultWrapper>() {
                    }.getType(), phone, userName, isakipod);
                } catch (Exception e) {
                    // The stack trace is printed only when EnvConfig.offlineMode is set. In every
                    // case the failure becomes a RequestException with a fixed message, and the
                    // original exception is not attached.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("验证码发送失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                ToastUtils.show("(MixSDK)验证码已发送");
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // Falls back to the default text when the server message is null or empty.
                // callBack must be non-null, since both branches call it without a check.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)验证码发送失败，请稍后重试" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
