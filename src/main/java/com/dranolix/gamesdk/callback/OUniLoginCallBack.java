/*
 * Game-side login outcome; LoginManager wraps the plug-in's user name and token in OUniUserInfo.
 */
package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.model.params.OUniUserInfo;

public interface OUniLoginCallBack {
    void onLoginSuccess(OUniUserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
