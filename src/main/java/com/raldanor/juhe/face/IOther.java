package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.callback.JHExitCallBack;

/**
 * Channel plug-in: exit, WeChat share result and the session/version getters.
 */
public interface IOther {

    void exit(Context context, JHExitCallBack exitCallBack);

    /**
     * code is the WeChat share result as passed in.
     */
    void wxShareResult(int code);

    String getSDKVersion();

    String getFixSDKVersion();

    String getWXAppId();

    String getGameId();

    /**
     * Values for the logged-in user, as the plug-in keeps them.
     */
    String getUserName();

    String getToken();
}
