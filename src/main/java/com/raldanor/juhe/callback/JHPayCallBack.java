package com.raldanor.juhe.callback;

/**
 * Result of {@code IPay.Pay}.
 */
public interface JHPayCallBack {

    void onPaySuccess();

    void onPayCancel();

    void onPayFailed();

    /**
     * A fourth outcome besides success, cancel and failure: the final result is not known yet.
     */
    void onPayChecking();
}
