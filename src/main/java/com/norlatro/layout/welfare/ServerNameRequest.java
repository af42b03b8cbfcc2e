/*
 * Submits a server naming application through RebateApi.applyRebateServerName on a RequestTask and
 * reports to the given ActionCallBack. On success it passes code 1 and the parsed inner wrapper;
 * on error it passes code 2 and a FailPublicBean. The response is a wrapper nested in a wrapper,
 * and onError reads the inner FailPublicBean from the outer error wrapper and overwrites its
 * message with the outer error text. Each call cancels any unfinished earlier submission.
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

import java.lang.reflect.Type;

/**
 * 区服冠名申请
 */
public class ServerNameRequest extends BaseAction {

    /**
     * The pending submission, if any, which the next request cancels before starting its own.
     */
    private RequestTask requestTask;

    public ServerNameRequest(Context context) {
        super(context);
    }

    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * 区服冠名申请
     *
     * @param serverNum  服务器编号
     * @param serverName 服务器名称
     * @param playerName 角色名
     * @param issueId    话题id
     * @param extra      扩展字段
     */
    public void requestServerName(final ActionCallBack callback, String serverNum, String serverName, String playerName, final int issueId, String extra) {
        // serverNum, serverName, playerName and extra are not declared final but are never
        // reassigned, so the background method can still capture them.
        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The outer wrapper holds status and error text; its data is another
                    // ResultWrapper whose data is a FailPublicBean with failure details.
                    Type type = new TypeToken<ResultWrapper<ResultWrapper<FailPublicBean>>>() {}.getType();
                    return RebateApi.applyRebateServerName(type, serverNum, serverName, playerName, issueId, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception becomes a fixed message here; the original is only printed.
                    throw new RequestException("(MixSDK)区服冠名申请提交失败，请稍后再试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                // The success object is cast to the inner wrapper and forwarded as is with code 1.
                onResult(msg, (ResultWrapper<FailPublicBean>) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                // When an error wrapper exists, the message reported is always its errc message.
                // For example, an outer wrapper whose data is null gives a new FailPublicBean that
                // holds just that message; otherwise the server's bean is reused with its message
                // replaced.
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
                    // With no wrapper at all, the err argument is not used and a new bean with a
                    // fixed message is sent.
                    if (callback != null) {
                        FailPublicBean bean = new FailPublicBean();
                        bean.setMsg("(MixSDK)提交失败，稍后再试");
                        callback.onActionResult(2, bean);
                    }
                }
            }

            private void onResult(String msg, ResultWrapper<FailPublicBean> resultWrapper) {
                if (callback != null) {
                    callback.onActionResult(1, resultWrapper);
                }
            }
        });

        // Runs on THREAD_POOL_EXECUTOR when supportsExecutor() allows it, otherwise on AsyncTask's
        // default executor.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }

}
