/*
 * Fetches the user's exclusive coin list from ServerApi.getUserCoin on AsyncTask's thread pool and
 * reports the outcome through an ActionCallBack. A RequestTask built around an anonymous
 * RequestCallBack runs doInBackground. It then routes to one of two handlers. onSuccess passes the
 * ExclusiveCoinResponse with code 1. onError shows a toast and passes code 2 with null. The task
 * field holds the latest task so cancelTask can reach it.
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
import com.norlatro.layout.bean.response.ExclusiveCoinResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

public class ExclusiveCoinRequest extends BaseAction{
    /**
     * Latest task started by fetchExclusiveCoinList; null until the first fetch.
     */
    RequestTask task;

    public ExclusiveCoinRequest(Context context) {
        super(context);
    }

    /**
     * Does nothing when no task exists or it has FINISHED; otherwise calls onCancel on it.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * Replaces task without calling cancelTask first, so an earlier unfinished task is no longer
     * reachable through cancelTask.
     */
    public void fetchExclusiveCoinList(final ActionCallBack callback) {
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ResultWrapper resultWrapper = ServerApi.getUserCoin(new TypeToken<ResultWrapper<ExclusiveCoinResponse>>() {
                    }.getType());
                    return resultWrapper;
                } catch (Exception e) {
                    // The cause is printed only in offline mode; either way it is replaced by a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("专属币列表获取失败");
                }
            }

            @Override
            public void onSuccess(String loadingMessage, Object object) {
                // The cast throws ClassCastException unless object is an ExclusiveCoinResponse,
                // the payload type named by the TypeToken in doInBackground.
                handleResult(loadingMessage, (ExclusiveCoinResponse)object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // A null or empty errorMessage falls back to the default toast text.
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK)专属币列表获取失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }

            public void handleResult(String loadingMessage, ExclusiveCoinResponse exclusiveCoinResponse) {
                callback.onActionResult(1, exclusiveCoinResponse);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
