/*
 * Claims the activation codes of one welfare issue through RebateApi on a background RequestTask
 * and reports to an ActionCallBack: 1 with the parsed result, or 2 with an error message. One
 * request runs per instance, because execute cancels any unfinished earlier request first; cancel
 * can also be called on its own.
 */
package com.norlatro.layout.network.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.welfare.ActivationCodeListInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

/**
 * 领取发放中记录的激活码
 */
public class ActivationCodeTask extends BaseAction {

    private RequestTask requestTask;

    public ActivationCodeTask(Context context) {
        super(context);
    }

    public void cancel() {
        // A finished task is left alone; only pending or running ones get onCancel.
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    public void execute(String issueId, final ActionCallBack callback) {
        cancel();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson can
                    // read the reply's data as ActivationCodeListInfo.
                    Type type = new TypeToken<ResultWrapper<ActivationCodeListInfo>>() {
                    }.getType();
                    return RebateApi.getActivationCode(type, issueId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure of the call, whatever its cause, becomes one RequestException
                    // with a fixed message.
                    throw new RequestException("(MixSDK)领取失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                if (callback != null) {
                    callback.onActionResult(1, obj);
                }
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // An empty or null server message is replaced by the default text, so callers
                // always get something to show.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)领取失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }
        });

        // Uses the thread pool where KeyboardUtils allows it, and plain execute otherwise.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
