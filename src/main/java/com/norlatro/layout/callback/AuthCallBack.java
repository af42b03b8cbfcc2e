package com.norlatro.layout.callback;

/**
 * Result of MixSDK.auth.
 */
public interface AuthCallBack {
    /**
     * Takes no arguments, so success or failure is all the caller learns.
     */
    void onAuthSuccess();

    void onAuthFailed();
}
