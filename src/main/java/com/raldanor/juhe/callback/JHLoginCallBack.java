/*
 * A login ends in one of three outcomes; only success carries a JHUserInfo.
 */
package com.raldanor.juhe.callback;

import com.raldanor.juhe.bean.JHUserInfo;

/**
 * Result of {@code ILogin.Login}.
 */
public interface JHLoginCallBack {

    void onLoginSuccess(JHUserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
