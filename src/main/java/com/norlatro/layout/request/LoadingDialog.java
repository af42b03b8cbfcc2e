/*
 * Queries the real-name and anti-addiction switches from ServerApi as a string map and stores
 * three booleans from it in SessionHolder. Nothing is reported to a caller: success only updates
 * the session, and failure at most shows a toast.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.SessionHolder;

import java.util.Map;

/**
 * 查询实名与防沉迷开关（实名认证、认证时机、支付限制），存入会话
 */
public class LoadingDialog extends BaseAction {
    private RequestTask task;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void showLoading(final String message) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.queryAuth(new TypeToken<ResultWrapper<Map<String, String>>>() {
                    }.getType());
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("实名开关获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The TypeToken asks for Map<String, String>, so the payload is read as that map
                // through an unchecked cast.
                Map<String, String> switches = (Map<String, String>) data;
                // A null map leaves the session values as they were.
                if (switches != null) {
                    // Each switch is true only for one exact string value; a missing key or any
                    // other value gives false. For example, certification "1", authTiming "1" and
                    // payRestrict "0" store true, false, false, because authTiming must equal "2".
                    SessionHolder.setAuthSwitches("1".equals(switches.get("certification")),
                            "2".equals(switches.get("authTiming")), "1".equals(switches.get("payRestrict")));
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The failure toast appears only when EnvConfig.offlineMode is set. Otherwise the
                // failure is silent and the session keeps its earlier switches.
                if (EnvConfig.offlineMode) {
                    ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)实名开关获取失败" : msg);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
