/*
 * Game-side payment outcome, with onPayChecking alongside success, failure and cancel.
 */
package com.dranolix.gamesdk.callback;

public interface OUniPayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
