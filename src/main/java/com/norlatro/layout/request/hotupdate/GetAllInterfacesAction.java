/*
 * Downloads the platform's tables of endpoints and keys and stores them in the in-memory
 * InterfacePreferences and SecurePreferences singletons before reporting success. The reply is
 * parsed as a map of named string maps. onSuccess requires the "interfaces" table and merges it
 * into InterfacePreferences. It merges "secretKeys" into SecurePreferences when that table is
 * present, then gives the callback code 1 with no data. request cancels the earlier unfinished
 * task first.
 */
package com.norlatro.layout.request.hotupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SecurePreferences;

import java.util.Map;

/**
 * 获取平台接口表（各接口地址与实名认证中心参数），存入 InterfacePreferences 与 SecurePreferences
 */
public class GetAllInterfacesAction extends BaseAction {
    private RequestTask task;

    public GetAllInterfacesAction(Context context) {
        super(context);
    }

    public void cancel() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void request(final ActionCallBack callBack) {
        cancel();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return ServerApi.fetchPlatformInfo(new TypeToken<ResultWrapper<Map<String, Map<String, String>>>>() {
                    }.getType());
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("接口配置获取失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The unchecked cast matches the TypeToken used in doInBackground. A reply without
                // an "interfaces" table counts as a failure: it gets code 2 with the server's
                // message, and nothing is stored.
                Map<String, Map<String, String>> tables = (Map<String, Map<String, String>>) data;
                if (tables == null || tables.get("interfaces") == null) {
                    callBack.onActionResult(2, msg);
                    return;
                }
                // putAll merges, so keys missing from this reply keep their earlier values rather
                // than being cleared.
                InterfacePreferences.getInstance().putAll(tables.get("interfaces"));
                // The secretKeys table is optional; without it the keys already in
                // SecurePreferences, such as the built-in defaults from initDefaultCipherConfig,
                // stay in use.
                if (tables.get("secretKeys") != null) {
                    SecurePreferences.getInstance().putAll(tables.get("secretKeys"));
                }
                callBack.onActionResult(1, null);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // The toast falls back to a fixed text for an empty message; the callback gets the
                // raw msg.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)接口配置获取失败" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
