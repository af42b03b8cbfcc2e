/*
 * Runs a request like BaseTask, but success requires state "0", and two session states are
 * recovered before reporting. On state "10" it refreshes the token through ServerApi, stores the
 * new tokens on the logged-in user or on the stored account named in the response, then repeats
 * the request once. On state "4" it repeats the request when the response carries an access token
 * different from the session's. handleResult turns code 4 into a toast, disables auto-login and
 * logs the account out without calling the callback; other codes reach onSuccess or onError.
 */
package com.norlatro.layout.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.storage.AccountHelper;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.ValidateUtils;
import com.ylwl.fixpatch.AntilazyLoad;

public class RequestTask extends AsyncTask<Void, Integer, Integer> {
    private RequestCallBack callBack;
    private boolean cancelled = false;
    /**
     * Holds the response from callBack.doInBackground; the recovery paths replace it with the
     * refresh or retry response, and handleResult reads it on the main thread.
     */
    private ResultWrapper result;
    private Context mContext;

    public RequestTask(Context context, RequestCallBack callback) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.callBack = callback;
        this.mContext = context;
    }

    // Result codes: 1 success, 2 failed, 3 no network, 4 login expired
    protected Integer runRequest(Void... params) {

        try {
            // As in BaseTask, a task cancelled before it starts reports code 3.
            if (cancelled) {
                return 3;
            }

            if (!ValidateUtils.isNetworkAvailable(mContext)) {
                return 3;
            }

            if (callBack != null) {
                result = callBack.doInBackground();
                if (result == null) {
                    return 2;
                }

                if (!(result instanceof ResultWrapper)) {
                    return 2;
                }

                if (result.getError_code() != null) {
                    return 2;
                }

                // Unlike BaseTask, a missing state counts as failure.
                if (result.getState() == null) {
                    return 2;
                }

                // Any state other than "0", "10" or "4" gives 2; e.g. state "3" returns 2 with no
                // retry.
                if (!result.getState().equals("0")) {
                    if (result.getState().equals("10")) {//令牌失效情况
                        try {
                            TypeToken<ResultWrapper<UserInfo>> typeToken = new TypeToken<ResultWrapper<UserInfo>>() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(AntilazyLoad.class);
                                    }
                                }
                            };
                            // The refresh call runs on this worker thread; any exception thrown
                            // inside this block yields 4.
                            ResultWrapper<UserInfo> tokenResult = ServerApi.refreshToken(typeToken.getType());
                            //刷新令牌
                            Logger.e(tokenResult.getState());
                            Logger.e(result.getError_code());
                            Logger.e(tokenResult.getData() + "");

                            // Only a refresh state of "0" with non-null data goes on to update the
                            // stored tokens; any other outcome gives 4.
                            if ("0".equals(tokenResult.getState())) {

                                if (result.getError_code() == null) {

                                    if (tokenResult.getData() != null) {
                                        // With a session, the in-memory user gets the new tokens
                                        // and login time, is saved and committed, and the session
                                        // user is replaced with a copy built from it.
                                        if (MixSDK.isLogin()) {
                                            AccountHelper accountHelper = new AccountHelper(mContext);
                                            UserInfo user = SessionHolder.getUserInfo();
                                            if (user != null) {
                                                user.setAccessToken(tokenResult.getData().getAccessToken());
                                                user.setRefreshToken(tokenResult.getData().getRefreshToken());
                                                user.setLastLoginTime(System.currentTimeMillis() + "");
                                                accountHelper.saveUser(user);
                                                accountHelper.commit();
                                                SessionHolder.setUserInfo(new UserInfo(user, false));
                                            }
                                        } else {
                                            // Without a session, the account name from the failed
                                            // response selects a stored user; a missing user or
                                            // account commits and returns 4, while an empty
                                            // account name skips the update but still goes on to
                                            // the retry.
                                            String accountName = result.getAccount();
                                            if (!TextUtils.isEmpty(accountName)) {
                                                AccountHelper accountHelper = new AccountHelper(mContext);
                                                UserInfo user = accountHelper.findUserByAccount(accountName);
                                                if (user != null && !TextUtils.isEmpty(user.getAccount())) {
                                                    user.setAccessToken(tokenResult.getData().getAccessToken());
                                                    user.setRefreshToken(tokenResult.getData().getRefreshToken());
                                                    user.setLastLoginTime(System.currentTimeMillis() + "");
                                                    accountHelper.updateUser(user);
                                                    accountHelper.commit();
                                                } else {
                                                    accountHelper.commit();
                                                    return 4;
                                                }
                                            }
                                        }

                                        // When the failed call's host URL equals the stored LOGIN
                                        // endpoint, the refresh response becomes the result and no
                                        // second request is made.
                                        if (InterfacePreferences.getInstance().getString("LOGIN").equals(result.getLocalHostURL())) {
                                            result = tokenResult;
                                            return 1;
                                        }

                                        // Otherwise the original request runs once more; only
                                        // state "0" with no error code succeeds, and a second "10"
                                        // is not refreshed again.
                                        result = callBack.doInBackground();
                                        if (!(result instanceof ResultWrapper)) {
                                            return 2;
                                        }

                                        if (result.getError_code() == null) {
                                            if (result.getState() != null) {
                                                if (result.getState().equals("0")) {
                                                    return 1;
                                                } else {
                                                    return 2;
                                                }
                                            } else {
                                                return 2;
                                            }
                                        } else {
                                            return 2;
                                        }
                                    } else {
                                        return 4;
                                    }
                                } else {

                                    return 4;
                                }
                            } else {
                                return 4;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 4;
                        }
                    } else if (result.getState().equals("4")) {
                        // State "4" retries once only when logged in and the response's token is
                        // non-empty and differs from the session's; e.g. session token A with
                        // response token B retries, while response token A returns 4.
                        if (MixSDK.isLogin() && !TextUtils.isEmpty(result.getAccessToken())
                                && !result.getAccessToken().equals(SessionHolder.getUserInfo().getAccessToken())) {
                            try {
                                result = callBack.doInBackground();
                                if (!(result instanceof ResultWrapper)) {
                                    return 2;
                                }

                                if (result.getError_code() == null) {
                                    if (result.getState() != null) {
                                        if (result.getState().equals("0")) {
                                            return 1;
                                        } else {
                                            return 2;
                                        }
                                    } else {
                                        return 2;
                                    }
                                } else {
                                    return 2;

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                return 4;
                            }
                        } else {
                            return 4;
                        }
                    } else {
                        return 2;
                    }
                }
            }

        } catch (RequestException e) {
            e.printStackTrace();

            return 2;
        }

        return 1;
    }

    protected void handleResult(Integer integer) {
        super.onPostExecute(integer);

        try {
            String errcMsg = "";
            int result = 2;
            // Code 1 keeps the server message as the success text passed to onSuccess.
            if (integer == 1) {
                result = 1;
                if (this.result instanceof ResultWrapper) {
                    errcMsg = this.result.getErrcMsg();
                }
            } else if (integer == 2) {
                result = 2;
                // For code 2, a null response gets the generic load-failure message, otherwise the
                // server's own message is used.
                if (this.result != null) {
                    if (this.result instanceof ResultWrapper) {
                        errcMsg = this.result.getErrcMsg();
                    }
                } else {
                    errcMsg = "(MixSDK)加载失败,请稍后重试";
                }
            } else if (integer == 3) {
                errcMsg = "(MixSDK)您的网络未连接，请先连接网络";
                result = 3;
            } else if (integer == 4) {
                result = 4;
                ToastUtils.show(this.result != null && this.result instanceof ResultWrapper && !TextUtils.isEmpty(this.result.getErrcMsg()) ?
                        this.result.getErrcMsg() : "(MixSDK)登录有效期超时， 请重新登录");
                ChannelPreferences.getInstance(mContext).saveBooleanKey(ChannelPreferences.isAutoLoginKey, false);

                MixSDK.logoutAccount();

                return;
            }

            if (!cancelled && callBack != null && integer != 4) {
                if (result == 1) {
                    // A DeepLoginResponse is passed whole; other responses pass only getData(),
                    // unlike BaseTask, which passes the whole object.
                    if (this.result instanceof DeepLoginResponse) {
                        callBack.onSuccess(errcMsg, this.result);
                    } else {
                        callBack.onSuccess(errcMsg, this.result.getData());
                    }
                } else {
                    // The error callback receives the full response, which is null when code 3 or
                    // a null request result led here.
                    callBack.onError(errcMsg, this.result);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

            // If a callback throws, onError runs again with the generic message, with the response
            // attached when it is a ResultWrapper.
            if (!cancelled && callBack != null && integer != 4) {
                if (this.result instanceof ResultWrapper) {
                    callBack.onError("(MixSDK)加载失败,请稍后重试", this.result);
                } else {
                    callBack.onError("(MixSDK)加载失败,请稍后重试", null);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelledResult(Integer result) {
        cancelled = true;
        super.onCancelled(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return this.runRequest(params);
    }

    public void onCancel() {
        // The flag is set before cancel(true) so runRequest stops at its first check if the work
        // has not yet begun.
        this.cancelled = true;
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        this.cancelled = true;
        super.onCancelled();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Integer result) {
        onCancelledResult(result);
    }
    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }
}
