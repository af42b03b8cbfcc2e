/*
 * Groups results by action: auth, login, logout, account switch, pay and exit. Every action has a
 * failure that carries a code and message, and all but auth also have a cancel. Pay also has
 * payChecking for a result that is still being checked.
 */
package com.lanritra.basicprj.callback;

/**
 * Every asynchronous result a channel SDK reports back to MainSDK.
 */
public interface CallBackAll {
    void authSuccess();

    void authFail(int code, String errorMsg);

    void loginSuccess(Object object);

    void loginCancel();

    void loginFaild(int code, String errorMsg);

    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String errorMsg);

    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String errorMsg);

    void payChecking();

    void paySuccess(String msg);

    void payCancel();

    void payFail(int code, String errorMsg);

    void exit();

    void exitCancel();

    void exitFail(int code, String errorMsg);
}
