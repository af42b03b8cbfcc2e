/*
 * Drives login and logout through the plug-in that init loads for TYPE_LOGIN. login wraps the
 * game's callback in a JHLoginCallBack and converts the plug-in's JHUserInfo into an OUniUserInfo
 * of user name and token. registerLogoutCallBack adapts the three logout signals in the same way.
 * Without a plug-in, login fails at once, isLogin is false, and logout and registration do
 * nothing.
 */
package com.dranolix.gamesdk.core;

import android.app.Activity;

import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.model.params.OUniUserInfo;
import com.raldanor.juhe.bean.JHUserInfo;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.face.ILogin;

/**
 * 登录、注销：forwards to the login plug-in and turns its callbacks into the game's.
 */
public class LoginManager {
    private static LoginManager instance;
    private ILogin loginSdk;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init() {
        loginSdk = (ILogin) ConfigLoader.getInstance().getPlugin(OUniConstants.TYPE_LOGIN);
    }

    public void login(Activity activity, final OUniLoginCallBack callBack) {
        if (loginSdk == null) {
            // Reported synchronously on the caller's thread, so the game can take its own error
            // path.
            callBack.onLoginFailed();
            return;
        }
        loginSdk.Login(activity, new JHLoginCallBack() {
            @Override
            public void onLoginSuccess(JHUserInfo userInfo) {
                // Only the user name and token are copied into the game's user info.
                callBack.onLoginSuccess(new OUniUserInfo(userInfo.getUserName(), userInfo.getToken()));
            }

            @Override
            public void onLoginFailed() {
                callBack.onLoginFailed();
            }

            @Override
            public void onLoginCanceled() {
                callBack.onLoginCanceled();
            }
        });
    }

    public boolean isLogin() {
        return loginSdk != null && loginSdk.isLogin();
    }

    public void logoutAccount() {
        if (loginSdk != null) loginSdk.logoutAccount();
    }

    public void registerLogoutCallBack(final OUniLogoutCallBack callBack) {
        // With no plug-in the game's callback is never registered, so it will not hear of any
        // logout.
        if (loginSdk == null) return;
        // A new wrapper is built on each call; whether the plug-in keeps one listener or several
        // is up to the plug-in.
        loginSdk.registerLogoutCallBack(new JHLogoutCallBack() {
            @Override
            public void onSwitch() {
                callBack.onSwitch();
            }

            @Override
            public void onLogoutSuccess() {
                callBack.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                callBack.onLogoutFail();
            }
        });
    }
}
