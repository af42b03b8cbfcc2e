/*
 * Stores one process-wide host logout callback; DeepCallBackManager reads it each time MixSDK
 * reports a logout.
 */
package com.dranolix.bridgedeepmix;

import com.raldanor.juhe.callback.JHLogoutCallBack;

/**
 * Holds the host's logout callback, registered through DKPSDK.registerLogoutCallBack.
 */
public class CallBackManager {
    private static CallBackManager instance;
    /**
     * Null until set; while it is null, a relayed logout does nothing rather than failing.
     */
    private JHLogoutCallBack mJhLogoutCallBack;

    public static CallBackManager getIncetance() {
        if (instance == null) {
            instance = new CallBackManager();
        }
        return instance;
    }

    public JHLogoutCallBack getmJhLogoutCallBack() {
        return mJhLogoutCallBack;
    }

    public void setmJhLogoutCallBack(JHLogoutCallBack jhLogoutCallBack) {
        this.mJhLogoutCallBack = jhLogoutCallBack;
    }
}
