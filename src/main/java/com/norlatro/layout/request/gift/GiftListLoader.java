/*
 * Requests one page of the gift list on a background task, typed as a ResultWrapper of
 * GiftCenterBean. It passes code 1 with the data, or code 2 with the message, to the callback.
 * Each request cancels an unfinished earlier one first, so only the most recent page request is
 * tracked.
 */
package com.norlatro.layout.request.gift;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.giftcenter.GiftCenterBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

/**
 * 礼包中心的礼包列表，一页一页地取
 */
public class GiftListLoader extends BaseAction {
    /**
     * Package-private; replaced by every requestGiftList call.
     */
    RequestTask task;

    public GiftListLoader(Context context) {
        super(context);
    }

    public void cancelTask() {
        // Does nothing for a null or finished task.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * page and pageSize are forwarded unchanged, with no range check, so zero or negative values
     * reach the server as given. callback must be non-null.
     */
    public void requestGiftList(final int page, final int pageSize, final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getGiftList(new TypeToken<ResultWrapper<GiftCenterBean>>() {
                    }.getType(), page, pageSize);
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Any failure becomes a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("礼包列表获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                callback.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
