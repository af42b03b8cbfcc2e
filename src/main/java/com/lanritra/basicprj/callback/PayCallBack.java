/*
 * payChecking reports a payment still being checked, separate from success, cancel and failure.
 */
package com.lanritra.basicprj.callback;

/**
 * The game's pay listener.
 */
public interface PayCallBack {
    void payChecking();

    void paySuccess(String msg);

    void payCancel();

    void payFail(int code, String msg);
}
