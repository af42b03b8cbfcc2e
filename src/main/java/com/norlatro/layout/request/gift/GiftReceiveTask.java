/*
 * Claims one gift by its id in the background through ServerApi.selectGift. The caller gets code 1
 * with the parsed GetGiftBean result. On failure it gets code 2 with the error message, after that
 * message is shown as a toast. receiveGift cancels the previous unfinished request kept in task,
 * then runs a new RequestTask on AsyncTask's thread pool.
 */
package com.norlatro.layout.request.gift;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.giftcenter.GetGiftBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 领取礼包，成功时返回礼包码与使用方法；失败时提示服务器的原因
 */
public class GiftReceiveTask extends BaseAction {
    RequestTask task;

    public GiftReceiveTask(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void receiveGift(final String giftId, final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.selectGift(new TypeToken<ResultWrapper<GetGiftBean>>() {
                    }.getType(), giftId);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Every exception from selectGift is folded into this one RequestException;
                    // the trace is printed only in offline mode.
                    throw new RequestException("礼包领取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The toast falls back to a fixed text when msg is null or empty, but the callback
                // still receives the raw msg, which may be empty.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)礼包领取失败" : msg);
                callback.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
