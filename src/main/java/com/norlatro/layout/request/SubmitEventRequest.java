/*
 * Reports a game event to the server on a background task and forwards the result to an optional
 * ActionCallBack: code 1 with the data, or code 2 with the message. Each submit cancels an
 * unfinished previous request before replacing the task field, so at most one request is tracked.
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

/**
 * 上报游戏事件
 */
public class SubmitEventRequest extends BaseAction {
    private RequestTask task;

    public SubmitEventRequest(Context context) {
        super(context);
    }

    public void cancel() {
        // Skips a null task, which is the case before the first submit, and a finished one.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * eventId and eventInfo go to ServerApi as given, with no local checks. A null callBack is
     * allowed and simply drops the outcome.
     */
    public void submitEvent(final String eventId, final String eventInfo, final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.reportEventTracking(new TypeToken<ResultWrapper>() {
                    }.getType(), eventId, eventInfo);
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Any failure reaches RequestTask
                    // as a RequestException carrying the fixed message below.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("事件上报失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // Guarded because callers may pass null when they do not need the result.
                if (callBack != null) {
                    callBack.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
