/*
 * Checks an account before cancellation: check sends the token, password, code and phone through
 * ServerApi.verifyCancellation on a background RequestTask and parses the reply as
 * AccountCheckResponse. Any unfinished earlier check is cancelled first, and the callback gets 1
 * with the data or 2 with a message.
 */
package com.norlatro.layout.request;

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
 * 注销前的账号校验：返回下一步所用的校验码
 */
public class AccountCheckRequest extends BaseAction {
    private RequestTask task;

    public AccountCheckRequest(Context context) {
        super(context);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * The arguments are forwarded in this order; callBack must not be null, since both outcomes
     * call it directly.
     */
    public void check(final ActionCallBack callBack, final String token, final String password, final String code, final String phone) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.verifyCancellation(new TypeToken<ResultWrapper<AccountCheckResponse>>() {
                    }.getType(), token, password, code, phone);
                } catch (Exception e) {
                    // Traces are printed only in offline mode; the caller sees only the fixed
                    // text.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("账号校验失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message becomes null, so a callback can test for null alone to decide
                // whether to show its own text.
                callBack.onActionResult(2, TextUtils.isEmpty(msg) ? null : msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
