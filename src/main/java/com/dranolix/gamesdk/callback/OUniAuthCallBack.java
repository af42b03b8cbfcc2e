/*
 * Game-side outcome of AuthManager.startAuth, which calls onAuthFailed when no auth plug-in
 * exists.
 */
package com.dranolix.gamesdk.callback;

public interface OUniAuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
