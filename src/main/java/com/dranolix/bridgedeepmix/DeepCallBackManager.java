/*
 * The single listener that getLogoutAccountCallBack returns looks up the host callback in
 * CallBackManager when it fires, not when it is created, so a callback set later still gets the
 * event.
 */
package com.dranolix.bridgedeepmix;

import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;

/**
 * Gives MixSDK one logout callback that relays MixSDK's logout to the host's JHLogoutCallBack.
 */
public class DeepCallBackManager {
    private static DeepCallBackManager instance;

    /**
     * Final and created once with the instance, so every caller gets the same listener object.
     */
    private final LogoutAccountCallBack logoutAccountCallBack = new LogoutAccountCallBack() {
        @Override
        public void onLogout() {
            JHLogoutCallBack jhLogoutCallBack = CallBackManager.getIncetance().getmJhLogoutCallBack();
            // Only onLogoutSuccess is relayed, and nothing is sent when no host callback is
            // stored.
            if (jhLogoutCallBack != null) {
                jhLogoutCallBack.onLogoutSuccess();
            }
        }
    };

    public static DeepCallBackManager getIncetance() {
        if (instance == null) {
            instance = new DeepCallBackManager();
        }
        return instance;
    }

    public LogoutAccountCallBack getLogoutAccountCallBack() {
        return logoutAccountCallBack;
    }
}
