package com.norlatro.layout.callback;

/**
 * Called after MixSDK.logoutAccount has cleared the session.
 */
public interface LogoutAccountCallBack {
    /**
     * No arguments are passed, so a listener cannot learn why or from which account the logout
     * came.
     */
    void onLogout();
}
