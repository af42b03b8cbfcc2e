/*
 * Fetches advert content for a slot type through ServerApi.getAdData on a background RequestTask
 * and parses it as AdvertInfo; it shows nothing itself. requestAdvert cancels any unfinished
 * earlier request before starting, and the callback gets 1 with the data or 2 with null.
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
import com.norlatro.layout.bean.AdvertInfo;

/**
 * 获取广告位内容（type 3 登录，4 支付，6 退出）
 */
public class AdvertDialog extends BaseAction {
    private RequestTask task;

    public AdvertDialog(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * type goes to the server unchanged; callBack must be non-null.
     */
    public void requestAdvert(final ActionCallBack callBack, final int type) {
        cancelRequest();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getAdData(new TypeToken<ResultWrapper<AdvertInfo>>() {
                    }.getType(), type);
                } catch (Exception e) {
                    // The cause is printed only in offline mode.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("广告获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The error message is dropped and null is sent, so callers can tell only that the
                // request failed, not why.
                callBack.onActionResult(2, null);
            }
        });
        // Always runs on the shared thread pool, so it can run alongside other SDK requests.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
