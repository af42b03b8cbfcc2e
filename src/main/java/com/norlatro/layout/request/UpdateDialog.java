/*
 * Fetches the notice list on a background task. When the list holds at least one entry, it opens
 * the notice dialog through DialogManager2 before telling the caller. The requested type is a
 * ResultWrapper of an ArrayList of NoticeInfo, which onSuccess casts the data back to. One task
 * field is reused, and each showUpdate first cancels an unfinished earlier request.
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
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.dialogmanager.DialogManager2;

import java.util.ArrayList;

/**
 * 登录后获取公告列表，有公告时弹出公告窗
 */
public class UpdateDialog extends BaseAction {
    private RequestTask task;

    public UpdateDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        // A null or finished task is left alone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void showUpdate(final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.getNoticeList(new TypeToken<ResultWrapper<ArrayList<NoticeInfo>>>() {
                    }.getType());
                } catch (Exception e) {
                    // The trace is printed only in offline mode. Any failure is rethrown as a
                    // RequestException with a fixed message.
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("公告获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // Unchecked cast; it relies on the TypeToken in doInBackground giving this list
                // type.
                ArrayList<NoticeInfo> notices = (ArrayList<NoticeInfo>) data;
                // A null or empty list skips the dialog but still reaches the callback. For
                // example, an empty list gives code 1 with that empty list.
                if (notices != null && notices.size() > 0) {
                    DialogManager2.getInstance().showNoticeDialog(mContext, notices);
                }
                if (callBack != null) {
                    callBack.onActionResult(1, notices);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // On error, no dialog is shown; only the message is passed on.
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
