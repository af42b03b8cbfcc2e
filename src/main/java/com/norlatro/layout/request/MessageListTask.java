/*
 * Fetches one page of the message list as a BannedMessageBean on a background task. On success the
 * page goes to the caller with code 1. On failure a toast is shown and the message goes to the
 * caller with code 2. Calling request again cancels the page still loading, so quick paging keeps
 * only the newest request tracked.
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
import com.norlatro.layout.bean.BannedMessageBean;

/**
 * 消息中心列表（分页）
 */
public class MessageListTask extends BaseAction {
    private RequestTask task;

    public MessageListTask(Context context) {
        super(context);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * page and pageSize go to the server unchanged with no range check here, so the caller must
     * use the numbering the server expects.
     */
    public void request(final int page, final int pageSize, final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getBannedList(new TypeToken<ResultWrapper<BannedMessageBean>>() {
                    }.getType(), page, pageSize);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Every exception becomes this RequestException; the stack trace is printed
                    // only when EnvConfig.offlineMode is set.
                    throw new RequestException("消息获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message shows a fixed fallback text, but the callback still receives
                // the original msg.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)消息获取失败" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
