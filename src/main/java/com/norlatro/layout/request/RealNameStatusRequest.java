/*
 * Loads one of three agreement texts from ServerApi, chosen by an integer selector, and hands the
 * resulting AgreementInfo to an ActionCallBack. refetchRealNameStatus stores the callback in a
 * field, cancels any running task, then starts a new RequestTask. That task's anonymous
 * RequestCallBack reads the field when it completes. Because the field is shared, an earlier task
 * that still completes reports to the callback of the most recent call.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

public class RealNameStatusRequest extends BaseAction {

    /**
     * Most recent task; replaced on each refetchRealNameStatus call.
     */
    private RequestTask task;
    /**
     * Set on each call and read through RealNameStatusRequest.this by the completion handlers,
     * which null-check it before use.
     */
    private ActionCallBack callback;

    public RealNameStatusRequest(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * protat selects the endpoint: 1 is the user protocol, 2 the cancellation protocol and 3 the
     * privacy protocol. Any other value sends no request, and doInBackground returns null.
     */
    public void refetchRealNameStatus(ActionCallBack callback,int protat) {
        this.callback = callback;
        // Runs before task is reassigned, so the previous task is still the one reached.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<AgreementInfo> doInBackground() throws RequestException {
                try {
                    Type type = new TypeToken<ResultWrapper<AgreementInfo>>() {
                    }.getType();
                    ResultWrapper resultWrapper = null;
                    if (protat == 1){
                        resultWrapper = ServerApi.getUserProtocol(type);
                    }else if (protat == 2){
                        resultWrapper = ServerApi.getCancellationProtocol(type);
                    }else if (protat == 3){
                        resultWrapper = ServerApi.getPrivacyProtocol(type);
                    }
                    return resultWrapper;
                } catch (Exception e) {
                    // Any exception from the selected ServerApi call becomes a RequestException
                    // with a fixed message; the cause is not printed here.
                    throw new RequestException("(MixSDK)通知服务端去重新获取实名认证状态失败");
                }
            }

            @Override
            public void onSuccess(String loadingMessage, Object object) {
                handleResult(loadingMessage, (AgreementInfo)object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {

                // Unlike most requests in this package, no toast is shown, and the raw
                // errorMessage, possibly null, goes to the callback with code 2.
                if (RealNameStatusRequest.this.callback != null) {
                    RealNameStatusRequest.this.callback.onActionResult(2, errorMessage);
                }
            }

            // Reports code 1 with the AgreementInfo cast in onSuccess, provided a callback is set.
            public void handleResult(String loadingMessage, final AgreementInfo agreementInfo) {
                if (RealNameStatusRequest.this.callback != null) {
                    RealNameStatusRequest.this.callback.onActionResult(1, agreementInfo);
                }
            }
        });
        // KeyboardUtils.supportsExecutor decides between parallel execution and AsyncTask's default
        // serial executor.
        if (KeyboardUtils.supportsExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
