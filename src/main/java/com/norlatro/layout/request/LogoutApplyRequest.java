/*
 * Sends an account cancellation request with the verification token on a background task. It
 * reports the server data, typed as AuditDaysInfo, with code 1, or the error message with code 2.
 * No toast is shown either way, so the caller decides how to present the result.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.AuditDaysInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 申请注销账号：带上身份校验得到的校验码（密码校验时作为密码校验码，否则作为手机校验码），返回审核天数
 */
public class LogoutApplyRequest extends BaseAction {
    private RequestTask task;

    public LogoutApplyRequest(Context context) {
        super(context);
    }

    /**
     * There is no separate cancel method; starting a new apply is the only way the previous
     * request gets onCancel().
     */
    public void apply(final ActionCallBack callBack, final String token, final boolean isPasswordVerify) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Exactly one of the two token arguments is set. For example, isPasswordVerify
                    // true sends (token, null), and false sends (null, token).
                    return ServerApi.cancelAccount(new TypeToken<ResultWrapper<AuditDaysInfo>>() {
                    }.getType(), isPasswordVerify ? token : null, isPasswordVerify ? null : token);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("注销申请失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message is turned into null, so the callback sees either a real message
                // or null.
                callBack.onActionResult(2, TextUtils.isEmpty(msg) ? null : msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
