/*
 * Implements the host login interface as thin calls into the DKPSDK singleton, which passes them
 * on to MixSDK and converts MixSDK's callbacks into the JH ones.
 */
package com.dranolix.bridgedeepmix;

import android.app.Activity;

import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.face.ILogin;

public class DKPLogin implements ILogin {
    @Override
    public void Login(Activity activity, JHLoginCallBack loginCallBack) {
        DKPSDK.getInstance().login(activity,loginCallBack);
    }

    @Override
    public void LoginDefault(Activity activity, JHLoginCallBack loginCallBack) {
        // Default login takes the same path as Login and has no separate behaviour of its own.
        Login(activity,loginCallBack);
    }

    @Override
    public void logoutAccount() {
        DKPSDK.getInstance().logoutAccount();
    }

    @Override
    public void registerLogoutCallBack(JHLogoutCallBack jhLogoutCallBack) {
        DKPSDK.getInstance().registerLogoutCallBack(jhLogoutCallBack);
    }

    @Override
    public boolean isLogin() {
        return DKPSDK.getInstance().isLogin();
    }
}
