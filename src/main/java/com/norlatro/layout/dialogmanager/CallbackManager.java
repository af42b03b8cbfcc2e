/*
 * Holds the five game callbacks for the whole process. The instance is created on the first
 * getInstance and kept in a static field, and each setter overwrites the single slot of its kind.
 * Getters return null until the matching setter runs, so callers must check before use.
 */
package com.norlatro.layout.dialogmanager;

import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;

/**
 * Holds the game's callbacks that MixSDK was given, one of each kind.
 */
public class CallbackManager {
    private static CallbackManager instance;

    private AuthCallBack authCallBack;
    private LoginCallBack loginCallBack;
    private ExitCallBack exitCallBack;
    private PayCallBack payCallBack;
    private LogoutAccountCallBack logoutCallBack;

    private CallbackManager() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public AuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    /**
     * Setting a new callback replaces the previous one, and passing null clears it.
     */
    public void setAuthCallBack(AuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * Only one PayCallBack is kept, so starting a second payment with a new callback replaces the
     * first one's.
     */
    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public LogoutAccountCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutAccountCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }
}
