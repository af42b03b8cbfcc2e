/*
 * Three outcomes of a login: success with the UserInfo, failure, or cancellation.
 */
package com.norlatro.layout.callback;

import com.norlatro.layout.bean.UserInfo;

/**
 * Result of MixSDK.login.
 */
public interface LoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail();

    void onLoginCancel();
}
