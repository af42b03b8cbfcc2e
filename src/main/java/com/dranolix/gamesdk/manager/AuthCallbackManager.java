package com.dranolix.gamesdk.manager;

import com.dranolix.gamesdk.callback.OUniAuthCallBack;

/**
 * Holds the game's auth callback while the guide screen runs the update check and auth.
 */
public class AuthCallbackManager {
    private static AuthCallbackManager instance;
    private OUniAuthCallBack authCallBack;

    public static synchronized AuthCallbackManager getInstance() {
        if (instance == null) {
            instance = new AuthCallbackManager();
        }
        return instance;
    }

    public void setAuthCallBack(OUniAuthCallBack authCallBack) {
        // Kept until reset, so the guide screen can report to the game after its own steps.
        this.authCallBack = authCallBack;
    }

    public OUniAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    /** 重置sdk初始化状态 */
    public void reset() {
        // After this, a later auth result has no game callback to reach.
        authCallBack = null;
    }
}
