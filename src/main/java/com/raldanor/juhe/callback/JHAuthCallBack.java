package com.raldanor.juhe.callback;

/**
 * Result of {@code IAuth.auth}.
 */
public interface JHAuthCallBack {

    void onAuthSuccess();

    /**
     * Carries no reason: a failure has no code or message.
     */
    void onAuthFailed();
}
