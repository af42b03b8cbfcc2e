/*
 * Fetches the top proclamation as a TopContentInfo on a background task. When it has non-empty top
 * content, it is passed to FloatViewManager to show the top warning view. The optional
 * ActionCallBack then receives code 1 with the info, which may be null, or code 2 with the error
 * message.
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
import com.norlatro.layout.bean.TopContentInfo;
import com.norlatro.layout.dialogmanager.FloatViewManager;

/**
 * 登录后获取置顶公告，有内容时在顶部滚动显示
 */
public class FeedbackDialog extends BaseAction {
    private RequestTask task;

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * Starting again cancels an earlier fetch still running, so only the newest request stays
     * tracked in task.
     */
    public void showFeedback(final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getTopProclamation(new TypeToken<ResultWrapper<TopContentInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("置顶公告获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The cast assumes the success payload is a TopContentInfo; a null payload passes
                // the cast and is handled by the check below.
                TopContentInfo info = (TopContentInfo) data;
                // A null info and empty top content both skip the view, yet the callback is still
                // told of success.
                if (info != null && !TextUtils.isEmpty(info.getTopContent())) {
                    FloatViewManager.getInstance().showTopWarnView(mContext, info);
                }
                if (callBack != null) {
                    callBack.onActionResult(1, info);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // There is no view or toast on failure; only the callback, when one is given,
                // learns of it.
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
