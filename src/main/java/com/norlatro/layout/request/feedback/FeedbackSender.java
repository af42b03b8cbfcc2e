/*
 * Submits a feedback entry, with a type number, content, picture list and the user's zone, role
 * and email, on a background task. It reports code 1 with the data, or code 2 with a non-empty
 * error text, to an optional callback. Each submit cancels an unfinished earlier one first.
 * KeyboardUtils.supportsExecutor() decides whether the task runs on the thread pool executor or
 * through execute().
 */
package com.norlatro.layout.request.feedback;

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
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 提交意见反馈（图片为已上传的地址）
 */
public class FeedbackSender extends BaseAction {

    private RequestTask requestTask;

    public FeedbackSender(Context context) {
        super(context);
    }

    /**
     * Despite the name, release only cancels an unfinished task; the instance stays usable, and
     * submitFeedback calls it first.
     */
    public void release() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * All arguments go to ServerApi.addFeedback unchanged, with no null or empty checks here.
     */
    public void submitFeedback(int type, String content, List<String> pictures, String userZone, String userRole, String userEmail, final ActionCallBack callback) {
        release();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The data type is plain Object, so the success value carries no specific bean
                    // type.
                    Type cls = new TypeToken<ResultWrapper<Object>>() {
                    }.getType();
                    return ServerApi.addFeedback(cls, type, content, pictures, userZone, userRole, userEmail);
                } catch (Exception e) {
                    // The trace is printed unconditionally, then swapped for a RequestException
                    // with the user-facing text.
                    e.printStackTrace();
                    throw new RequestException("(MixSDK)意见反馈失败，请稍后再试");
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
                // A null or empty error text is replaced with the default message, so the callback
                // never gets an empty one.
                if (TextUtils.isEmpty(err)) {
                    err = "(MixSDK)意见反馈失败，请稍后再试";
                }
                if (callback != null) {
                    callback.onActionResult(2, err);
                }
            }
        });

        // The thread pool executor is used only when supportsExecutor() is true; otherwise the
        // task starts through plain execute().
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
