/*
 * Sets a new password for a user name with an SMS code through ServerApi.resetPassword on a
 * background task. Both outcomes show a toast: a fixed success text, or the server message with a
 * fallback. The callback then gets code 1 with the data or code 2 with the message.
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
 * 找回密码：以短信验证码设置新密码
 */
public class PasswordResetRequest extends BaseAction {
    private RequestTask task;

    public PasswordResetRequest(Context context) {
        super(context);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * The arguments come in the order user name, new password, code, and the server call takes
     * them in that same order.
     */
    public void resetPassword(final String userName, final String password, final String code, final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // A raw ResultWrapper is requested, so the data passed on success has no known
                    // payload type here.
                    return ServerApi.resetPassword(new TypeToken<ResultWrapper>() {
                    }.getType(), userName, password, code);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("密码重置失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The success toast is fixed text and ignores msg.
                ToastUtils.show("(MixSDK)密码重置成功");
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)密码重置失败，请稍后重试" : msg);
                // callBack is used without a null check on both paths, so callers must pass one.
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
