package com.raldanor.juhe.callback;

/**
 * Logout or account switch reported by the channel (registered through
 * {@code ILogin.registerLogoutCallBack}).
 */
public interface JHLogoutCallBack {

    /**
     * Kept apart from logout, so an account switch can be told from a plain logout.
     */
    void onSwitch();

    void onLogoutSuccess();

    void onLogoutFail();
}
