/*
 * Runs channel authorization through the plug-in that ConfigLoader names for the auth type. init
 * must be called first to look up the plug-in. startAuth then copies the current OUniSDKManager
 * settings into a JHAuthInfo, passes it to the plug-in and relays the plug-in's success or failure
 * to the game's callback. isAuthed reports false while no plug-in is loaded.
 */
package com.dranolix.gamesdk.core;

import android.app.Activity;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.face.IAuth;
import com.raldanor.log.Logger;

/**
 * 聚合授权：hands the SDK settings to the auth plug-in and its result back to the game.
 */
public class AuthManager {
    private static AuthManager instance;
    /**
     * The cached plug-in may be null when none is named or its class cannot be created; startAuth
     * and isAuthed both check for that.
     */
    private IAuth authSdk;

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void init() {
        authSdk = (IAuth) ConfigLoader.getInstance().getPlugin(OUniConstants.TYPE_AUTH);
    }

    public void startAuth(Activity activity, final OUniAuthCallBack callBack) {
        if (authSdk == null) {
            Logger.e("OUni-未找到授权插件，请检查assets/ouni_module.info");
            // Without a plug-in the game still gets a failure callback, synchronously on the
            // calling thread, so it is not left waiting.
            callBack.onAuthFailed();
            return;
        }
        OUniSDKManager manager = OUniSDKManager.getInstance();
        JHAuthInfo info = new JHAuthInfo();
        info.setScreenType(manager.getScreenType());
        info.setFullScreen(manager.getFullScreen());
        info.setSwitch(manager.getAccountSwitch());
        info.setPid(manager.getPid());
        info.setPKey(manager.getPKey());
        info.setIntroduction(manager.getIntroduction());
        info.setSourceId(manager.getSourceId());
        info.setOther(manager.getOther());
        // The resource path comes from OUniApi for this activity, not from the settings map.
        info.setResApkPath(OUniApi.getFixResDir(activity));
        info.setDeepChannel(manager.getDeepChannel());
        info.setChannelKey(manager.getChannelKey());
        authSdk.auth(activity, info, new JHAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                callBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                callBack.onAuthFailed();
            }
        });
    }

    public boolean isAuthed() {
        return authSdk != null && authSdk.isAuthed();
    }
}
