/*
 * Fetches the exchange notice from ServerApi on a background task and shows it as a toast when the
 * server returns a non-empty string. The caller's ActionCallBack then gets code 1 with the raw
 * data, or code 2 with the error message. No toast is shown on failure.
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
 * 离开积分商城时获取兑换检查提示，有内容时提示给用户
 */
public class ExitDialog extends BaseAction {
    /**
     * Only the most recent request; show() cancels the previous one before replacing it.
     */
    private RequestTask task;

    public ExitDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void show(final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getExchangeNotice(new TypeToken<ResultWrapper<String>>() {
                    }.getType());
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("兑换提示获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The instanceof check also rejects null, so a missing or non-string payload shows
                // nothing but is still passed to the callback.
                if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                    ToastUtils.show((String) data);
                }
                // callBack may be null here, unlike most requests in this package; the notice
                // toast is shown either way.
                if (callBack != null) {
                    callBack.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // Failure is silent to the user; only the callback, if one was given, learns of
                // it.
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
