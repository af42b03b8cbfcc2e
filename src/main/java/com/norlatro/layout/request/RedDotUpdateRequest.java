/*
 * Sends a red dot key/value pair, optionally with one extra key/value, to the server and reports
 * the result to an ActionCallBack. updateRedDotState cancels any running task and builds a
 * RequestTask whose doInBackground picks between two ServerApi calls. It runs the task on
 * AsyncTask's thread pool. Success passes the delivered object with code 1, and failure passes
 * null with code 2. updateRedDotStateSimple is a shorthand that always takes the single-pair path.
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

import java.lang.reflect.Type;

public class RedDotUpdateRequest extends BaseAction {

    /**
     * Latest task; cancelTask and each new update act on it.
     */
    RequestTask task;

    public RedDotUpdateRequest(Context context) {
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
     * Parameters are final because the anonymous RequestCallBack reads them in doInBackground.
     * Example: extraKey "a" with extraValue "" still takes the single-pair branch, and "a" is not
     * sent.
     */
    public void updateRedDotState(final ActionCallBack callback, final String redDotKey, final String redDotValue, final String extraKey, final String extraValue) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Raw ResultWrapper with no payload type, so onSuccess forwards the object
                    // without casting.
                    Type type = new TypeToken<ResultWrapper>() {
                    }.getType();
                    ResultWrapper resultWrapper;
                    // When extraValue is null or empty, extraKey is ignored and only the key/value
                    // pair goes to ServerApi.reportRedDotData; setRedDotData is used only when an extra
                    // value is present.
                    if (TextUtils.isEmpty(extraValue)) {
                        resultWrapper = ServerApi.reportRedDotData(type, redDotKey, redDotValue);
                    } else {
                        resultWrapper = ServerApi.setRedDotData(type, redDotKey, redDotValue, extraKey, extraValue);
                    }
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Offline mode only controls whether the cause is printed before this
                    // fixed-message exception is thrown.
                    throw new RequestException("红点信息状态修改失败");
                }
            }

            @Override
            public void onSuccess(String loadingMessage, Object object) {
                callback.onActionResult(1, object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                // No toast here; the error text and wrapper are dropped, and the callback gets
                // null.
                callback.onActionResult(2, null);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes null for both extras, so this call always takes the reportRedDotData branch.
     */
    public void updateRedDotStateSimple(ActionCallBack callback, String redDotKey, String redDotValue) {
        updateRedDotState(callback, redDotKey, redDotValue, null, null);
    }
}
