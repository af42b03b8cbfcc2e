/*
 * Fetches a user's profile by name, merges it into the session, and updates the floating buoy and
 * red dot visibility from the profile's new-protocol flags. fetchUserInfo cancels any running task
 * and starts a RequestTask on AsyncTask's thread pool. On success, handleResult copies credentials
 * from the stored session UserInfo onto the fresh one and stores the result with SessionHolder. It
 * then notifies the FloatCallbackManager show callbacks and finally reports code 1. On failure, a
 * toast is shown and code 2 goes out with null.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.Protocol;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.SessionHolder;

/**
 * 获取用户个人信息
 */
public class UserInfoRequest extends BaseAction {
    /**
     * Latest task; read by cancelTask.
     */
    RequestTask task;

    public UserInfoRequest(Context context) {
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
     * userName is passed to ServerApi.getUserInfo unchanged.
     */
    public void fetchUserInfo(final String userName, final ActionCallBack callback) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ResultWrapper resultWrapper = ServerApi.getUserInfo(new TypeToken<ResultWrapper<UserInfo>>() {
                    }.getType(), userName);
                    return resultWrapper;
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    // The cause is printed only in offline mode; callers see only this fixed
                    // message.
                    throw new RequestException("个人信息获取失败");
                }
            }
            @Override
            public void onSuccess(String loadingMessage, Object object) {
                handleResult(loadingMessage, (UserInfo)object);
            }

            @Override
            public void onError(String errorMessage, ResultWrapper resultWrapper) {
                String msg = TextUtils.isEmpty(errorMessage) ? "(MixSDK) 个人信息获取失败！" : errorMessage;
                ToastUtils.show(msg);
                callback.onActionResult(2, null);
            }

            public void handleResult(String loadingMessage, UserInfo userInfo) {
                // Account, user name and all three tokens come from the stored session rather than
                // the server response, so the fetch refreshes profile fields without replacing the
                // login state. With no stored session, the response's own values are kept.
                UserInfo localUserInfo = SessionHolder.getUserInfo();
                if (localUserInfo != null) {
                    userInfo.setAccount(localUserInfo.getAccount());
                    userInfo.setUserName(localUserInfo.getUserName());
                    userInfo.setToken(localUserInfo.getToken());
                    userInfo.setAccessToken(localUserInfo.getAccessToken());
                    userInfo.setRefreshToken(localUserInfo.getRefreshToken());
                }
                // Stored before the visibility callbacks and the final callback run, so anything
                // reading SessionHolder then sees the merged object.
                SessionHolder.setUserInfo(userInfo);
                if (userInfo!=null){
                    Protocol protocol = userInfo.getNewProtocol();
                    // 有新的用户协议或隐私协议时显示，否则隐藏
                    int isShow = protocol != null && ("1".equals(protocol.getUser()) || "1".equals(protocol.getPrivacy())) ? View.VISIBLE : View.GONE;
                    if (protocol!=null){
                        // Each show callback is optional and is checked for null before use.
                        if (FloatCallbackManager.getInstance().getBuoyShowCallback() != null) {
                            FloatCallbackManager.getInstance().getBuoyShowCallback().onShow(isShow);
                        }
                        if (FloatCallbackManager.getInstance().getRedDotShowCallback() != null) {
                            FloatCallbackManager.getInstance().getRedDotShowCallback().onShow(isShow);
                        }
                    }else {
                        // With no protocol, isShow is already GONE, so both callbacks receive
                        // GONE.
                        if (FloatCallbackManager.getInstance().getBuoyShowCallback() != null) {
                            FloatCallbackManager.getInstance().getBuoyShowCallback().onShow(View.GONE);
                        }
                        if (FloatCallbackManager.getInstance().getRedDotShowCallback() != null) {
                            FloatCallbackManager.getInstance().getRedDotShowCallback().onShow(isShow);
                        }
                    }
                }
                // Runs after the session and visibility updates, with the merged UserInfo.
                callback.onActionResult(1, userInfo);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
