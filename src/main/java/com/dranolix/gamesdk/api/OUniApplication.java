/*
 * Application subclass that forwards base-context attach, configuration changes and creation to
 * OUniApi, each only after the CsdkApplication superclass has handled it first.
 */
package com.dranolix.gamesdk.api;

import android.content.Context;
import android.content.res.Configuration;

import com.lanritra.shangjinv3.CsdkApplication;
import com.ylwl.fixpatch.AntilazyLoad;

public class OUniApplication extends CsdkApplication {

    /**
     * Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a reference
     * to AntilazyLoad in this class.
     */
    public OUniApplication() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OUniApi.appAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OUniApi.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OUniApi.appOnCreate(this);
    }
}
