/*
 * Loads the issue records that match a RebateIssueListRequestBody and reports to ActionCallBack:
 * code 1 with a RebateIssueListInfo payload, or code 2 with a message. requestIssueList and
 * execute are two entry points to the same path. Each starts by cancelling this instance's
 * unfinished previous request and then stores the new task.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

/**
 * 发放记录列表（待发放、发放中、发放成功、发放失败）
 */
public class RebateIssueListTask extends BaseAction {

    /**
     * Holds only the most recent task; an earlier one is told to cancel before being replaced
     * here.
     */
    private RequestTask requestTask;

    public RebateIssueListTask(Context context) {
        super(context);
    }

    public void cancel() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * Only forwards to execute, so both names behave the same, cancelling included.
     */
    public void requestIssueList(ActionCallBack callback, RebateIssueListRequestBody body) {
        execute(callback, body);
    }

    /**
     * body is read when doInBackground runs, not when this method is called, so changing the
     * object afterwards can change what is sent.
     */
    public void execute(final ActionCallBack callback, RebateIssueListRequestBody body) {
        cancel();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken subclass keeps the generic argument, so the payload is parsed
                    // as RebateIssueListInfo.
                    Type type = new TypeToken<ResultWrapper<RebateIssueListInfo>>() {
                    }.getType();
                    return RebateApi.getRebateIssueList(type, body);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)获取发放记录失败，请稍后再试");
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
                // A null or empty error is swapped for the fallback text before code 2 goes out.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)获取发放记录失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }
        });

        // Uses AsyncTask's shared thread pool when KeyboardUtils.supportsExecutor() is true, and
        // otherwise the default execute().
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
