/*
 * Asks the server for its current time, parsed as NowTimeInfo, on AsyncTask's thread pool. It
 * passes code 1 with that object, or code 2 with the error message, to the caller's
 * ActionCallBack. Each request call cancels the unfinished task from the previous call before
 * starting a new one, so the field refers to the latest request.
 */
package com.norlatro.layout.request.hotupdate;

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
import com.norlatro.layout.bean.NowTimeInfo;

/**
 * 获取服务器时间与平台开关
 */
public class GetNowTimeAction extends BaseAction {
    private RequestTask task;

    public GetNowTimeAction(Context context) {
        super(context);
    }

    /**
     * onCancel is called only while the task has not reached FINISHED; a null or finished task is
     * left alone.
     */
    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void request(final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getServerTime(new TypeToken<ResultWrapper<NowTimeInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    // No toast is shown for this request; onError only forwards the message to the
                    // caller.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("服务器时间获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
