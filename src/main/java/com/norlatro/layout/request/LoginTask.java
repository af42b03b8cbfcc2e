/*
 * Runs a login in up to two background steps. A subclass supplies the platform call through
 * requestLogin. When EnvConfig.enableLog is set, a second request exchanges the platform user's
 * name and token for a JH user through ServerApi.loginByOpenId. Results reach the caller as a map
 * built by userMap. The cancelled flag is shared by login, deepLogin and cancel, so a cancel
 * between the two steps stops the second from starting.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.realname.ServerApi;

import java.util.HashMap;

/**
 * One login against the platform; in the aggregated channel mode the platform user is then
 * logged in on the JH server. Success gives {KEY_CHANNEL: platform user, KEY_JUHE: JH user or
 * null}; failure gives the server's reply (or null), after its message is shown.
 */
public abstract class LoginTask extends BaseAction {
    /**
     * First step, the subclass's platform login.
     */
    private RequestTask task;
    /**
     * Second step, the JH login; it is only created when EnvConfig.enableLog is set.
     */
    private RequestTask deepTask;
    /**
     * Set by cancel() and cleared at the start of each login; only deepLogin reads it.
     */
    private boolean cancelled;

    public LoginTask(Context context) {
        super(context);
    }

    /**
     * The platform call of this login, returning ResultWrapper&lt;UserInfo&gt;.
     */
    protected abstract ResultWrapper requestLogin(String vaptchaToken, String scene) throws Exception;

    public void login(final ActionCallBack callBack, final String vaptchaToken, final String scene) {
        // cancel() sets cancelled, so it must be cleared right after this, or the new login's
        // second step would be skipped.
        cancel();
        cancelled = false;
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return requestLogin(vaptchaToken, scene);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("登录失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // The platform user is kept for the map even when the second step runs, so
                // KEY_CHANNEL holds it on both success paths.
                UserInfo channelUserInfo = (UserInfo) data;
                if (EnvConfig.enableLog) {
                    deepLogin(channelUserInfo, callBack);
                } else {
                    // Without the second step, KEY_JUHE is null.
                    callBack.onActionResult(1, userMap(channelUserInfo, null));
                }
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)登录失败，请稍后重试" : msg);
                // Unlike most requests here, failure passes the whole ResultWrapper, which may be
                // null, rather than the message.
                callBack.onActionResult(2, result);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void deepLogin(final UserInfo channelUserInfo, final ActionCallBack callBack) {
        // After a cancel the second step is not started and callBack is never called, so a caller
        // waiting on the result gets nothing.
        if (cancelled) {
            return;
        }
        deepTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    // Takes the class itself rather than a TypeToken and casts the result to
                    // DeepLoginResponse. ServerConfig.brand is sent alongside the platform name
                    // and token.
                    return (DeepLoginResponse) ServerApi.loginByOpenId(DeepLoginResponse.class,
                            channelUserInfo.getUserName(), channelUserInfo.getToken(), ServerConfig.brand);
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("深度登录失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                DeepLoginResponse response = (DeepLoginResponse) data;
                // The JH UserInfo is built from the response's username and token. For example,
                // platform user (a, t) and JH reply (b, u) give {KEY_CHANNEL: (a, t), KEY_JUHE:
                // (b, u)}.
                callBack.onActionResult(1, userMap(channelUserInfo, new UserInfo(response.getUsername(), response.getToken())));
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)登录失败，请稍后重试" : msg);
                // A failed second step reports null instead of the server reply, even though the
                // platform login succeeded.
                callBack.onActionResult(2, null);
            }
        });
        deepTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both keys are always present; a missing JH user is stored as a null value, not left out.
     */
    private static HashMap<String, UserInfo> userMap(UserInfo channelUserInfo, UserInfo juheUserInfo) {
        HashMap<String, UserInfo> map = new HashMap<String, UserInfo>();
        map.put("KEY_CHANNEL", channelUserInfo);
        map.put("KEY_JUHE", juheUserInfo);
        return map;
    }

    /**
     * Works with no login started: null tasks are skipped, and only tasks not yet FINISHED get
     * onCancel().
     */
    public void cancel() {
        cancelled = true;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
        if (deepTask != null && deepTask.getStatus() != AsyncTask.Status.FINISHED) {
            deepTask.onCancel();
        }
    }
}
