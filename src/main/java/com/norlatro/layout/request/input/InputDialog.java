/*
 * Sends a real-name behaviour report to RealNameAuth and returns the parsed OnlineRateInfo.
 * showInput reports a login through verifyLogin, and showInputWithHint reports an online event
 * through verifyOnline. Both go through report, which cancels the unfinished earlier task and
 * starts a new RequestTask on the thread pool. The outcome reaches the callback as code 1 with the
 * data or code 2 with the message.
 */
package com.norlatro.layout.request.input;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.RealNameAuth;

/**
 * 实名认证中心：上报登录行为（showInput）或在线行为（showInputWithHint），返回在线时长比例
 */
public class InputDialog extends BaseAction {
    /**
     * Shared by both report kinds, so starting a login report cancels a pending online report and
     * the other way round.
     */
    private RequestTask task;

    public InputDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void showInput(String realName, String idCard, ActionCallBack callBack) {
        report(false, realName, idCard, callBack);
    }

    public void showInputWithHint(String realName, String idCard, ActionCallBack callBack) {
        report(true, realName, idCard, callBack);
    }

    private void report(final boolean online, final String realName, final String idCard, final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // The captured online flag picks the endpoint; both replies are parsed into
                    // the same OnlineRateInfo type.
                    if (online) {
                        return RealNameAuth.verifyOnline(new TypeToken<ResultWrapper<OnlineRateInfo>>() {
                        }.getType(), realName, idCard);
                    }
                    return RealNameAuth.verifyLogin(new TypeToken<ResultWrapper<OnlineRateInfo>>() {
                    }.getType(), realName, idCard);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // Any failure of either call ends as this one RequestException; the trace
                    // prints only in offline mode.
                    throw new RequestException("实名行为上报失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
