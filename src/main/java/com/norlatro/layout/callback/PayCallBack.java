/*
 * Reports a payment's outcome through one of four separate callbacks.
 */
package com.norlatro.layout.callback;

/**
 * Result of MixSDK.pay.
 */
public interface PayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
