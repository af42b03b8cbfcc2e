/*
 * Applies for a title under a rebate through RebateApi.applyRebateTitle on a RequestTask and
 * reports to an ActionCallBack. It uses code 1 with the parsed inner wrapper on success, or code 2
 * with a FailPublicBean on error. The response type is a wrapper nested in a wrapper; on error the
 * inner FailPublicBean is taken from the outer wrapper when present. When no wrapper comes back,
 * the err text itself, or a fixed message if it is blank, becomes the bean's message. Starting a
 * new application cancels any unfinished one.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.RebateApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.lang.reflect.Type;

/**
 * 称号申请
 */
public class TitleApplyRequest extends BaseAction {
    /**
     * The most recent application task, stopped by cancelRequest() if it has not finished.
     */
    private RequestTask requestTask;

    public TitleApplyRequest(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * 称号申请
     *
     * @param titleName  称号名称
     * @param serverNum  服务器编号
     * @param rebateId   福利ID
     * @param playerName 角色名
     * @param issueId    话题id
     */
    public void requestTitleApply(final ActionCallBack callback, final String titleName, final String serverNum,
                                  final int rebateId, final String playerName, int issueId) {
        // The parameters are captured by the anonymous task; issueId is not final but is never
        // reassigned, so it can still be read from the worker thread.
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The TypeToken describes the outer status wrapper whose data is an inner
                    // ResultWrapper holding a FailPublicBean.
                    Type type = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {}.getType();
                    return RebateApi.applyRebateTitle(type, titleName, serverNum, rebateId, playerName, issueId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cause is printed and replaced with a fixed message.
                    throw new RequestException("(MixSDK)申请称号失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                // The success payload is cast to the inner wrapper type and handed on with code 1.
                onResult(msg, (ResultWrapper<FailPublicBean>) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // An error wrapper supplies the message through its errc message, set on the inner
                // bean if one was parsed or on a new bean if not.
                if (resultWrapper != null) {
                    ResultWrapper wrapper = (ResultWrapper<FailPublicBean>) resultWrapper.getData();
                    FailPublicBean bean = null;
                    if (wrapper != null) {
                        bean = (FailPublicBean) wrapper.getData();
                    }

                    if (callback != null) {
                        if (bean == null) {
                            bean = new FailPublicBean();
                            bean.setMsg(resultWrapper.getErrcMsg());
                            callback.onActionResult(2, bean);
                        } else {
                            bean.setMsg(resultWrapper.getErrcMsg());
                            callback.onActionResult(2, bean);
                        }

                    }
                } else {
                    // Unlike the error-wrapper branch, this path uses the err text. A null or
                    // empty err is replaced with the fixed message, so the bean always carries
                    // text.
                    if (callback != null) {
                        if (TextUtils.isEmpty(err)) {
                            err = "(MixSDK)申请称号失败，请稍后再试";
                        }

                        FailPublicBean bean = new FailPublicBean();
                        bean.setMsg(err);
                        callback.onActionResult(2, bean);
                    }
                }
            }

            private void onResult(String msg, ResultWrapper<FailPublicBean> result) {
                if (callback != null) {
                    callback.onActionResult(1, result);
                }
            }
        });

        // supportsExecutor() decides between the shared THREAD_POOL_EXECUTOR and plain execute()
        // on AsyncTask's default executor.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
