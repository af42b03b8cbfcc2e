/*
 * Submits an item selection for a title through RebateApi.applyRebate on a RequestTask. It reports
 * to the given ActionCallBack with code 1 and the response wrapper on success, or with code 2 and
 * a FailPublicBean on error. The response is parsed as a wrapper whose data is another wrapper,
 * and onError takes the inner FailPublicBean out of the outer error wrapper so the server's
 * details reach the caller. Starting a request cancels any unfinished one held in requestTask.
 */
package com.norlatro.layout.welfare;

import android.content.Context;
import android.os.AsyncTask;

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

import org.json.JSONArray;

import java.lang.reflect.Type;

/**
 * 道具自选申请
 */
public class ItemSelectRequest extends BaseAction {

    /**
     * The latest started task, kept so that a new request or cancelRequest() can stop it if it has
     * not finished.
     */
    private RequestTask requestTask;

    public ItemSelectRequest(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * The callback and arguments are final and captured, so each task reports to the callback
     * passed in with it.
     */
    public void requestItemSelect(final int titleId, final JSONArray items, final String serverNum, final String serverName, final ActionCallBack callback) {
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The outer wrapper carries the status and error message; its data is itself a
                    // ResultWrapper whose data is a FailPublicBean.
                    Type type = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {}.getType();
                    return RebateApi.applyRebate(type, titleId, items, serverNum, serverName);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cause is printed and replaced with a fixed message for the caller.
                    throw new RequestException("(MixSDK)道具自选申请提交失败，请稍后再试01");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                // obj is cast to the inner wrapper type and passed on unchanged with code 1.
                onResult(msg, (ResultWrapper<FailPublicBean>) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // With an error wrapper, the message sent is the outer wrapper's errc message. It
                // is set on the inner bean if there is one; if the outer or inner data is null, a
                // new bean carries only that message.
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
                    // Without a wrapper, the err text is not used and a fixed message goes out in
                    // a new bean.
                    if (callback != null) {
                        FailPublicBean bean = new FailPublicBean();
                        bean.setMsg("(MixSDK)提交失败，稍后再试");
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

        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
