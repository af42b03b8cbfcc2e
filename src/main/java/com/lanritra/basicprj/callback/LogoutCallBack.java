package com.lanritra.basicprj.callback;

/**
 * The game's listener for logout and account switch.
 */
public interface LogoutCallBack {
    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String msg);

    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String msg);
}
