/*
 * Login and LoginDefault report through the JHLoginCallBack passed to them. Logout and account
 * switch reach the callback set with registerLogoutCallBack.
 */
package com.raldanor.juhe.face;

import android.app.Activity;

import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;

/**
 * Channel plug-in: login and logout (plug-in type 2).
 */
public interface ILogin {

    void Login(Activity activity, JHLoginCallBack loginCallBack);

    void LoginDefault(Activity activity, JHLoginCallBack loginCallBack);

    void logoutAccount();

    void registerLogoutCallBack(JHLogoutCallBack logoutCallBack);

    boolean isLogin();
}
