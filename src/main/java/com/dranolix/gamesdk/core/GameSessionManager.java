/*
 * Reads session data and runs the exit through the plug-in that init loads for TYPE_OTHER. Each
 * getter returns an empty string rather than null when no plug-in is loaded, so callers can use
 * the result without a null check. Whatever the plug-in itself returns is passed on as is.
 */
package com.dranolix.gamesdk.core;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.face.IOther;

/**
 * The session the channel plug-in holds: user, token, game id, versions, and the exit.
 */
public class GameSessionManager {
    private static GameSessionManager instance;
    private IOther otherSdk;

    public static synchronized GameSessionManager getInstance() {
        if (instance == null) {
            instance = new GameSessionManager();
        }
        return instance;
    }

    public void init() {
        otherSdk = (IOther) ConfigLoader.getInstance().getPlugin(OUniConstants.TYPE_OTHER);
    }

    public void exit(Context context, final OUniExitCallBack callBack) {
        if (otherSdk == null) {
            // With no plug-in the exit callback fires at once, so the game can still close.
            callBack.onExit();
            return;
        }
        // The plug-in decides when onExit fires, and the game's callback runs only at that point.
        otherSdk.exit(context, new JHExitCallBack() {
            @Override
            public void onExit() {
                callBack.onExit();
            }
        });
    }

    public String getToken() {
        return otherSdk == null ? "" : otherSdk.getToken();
    }

    public String getUserName() {
        return otherSdk == null ? "" : otherSdk.getUserName();
    }

    public String getGameId() {
        return otherSdk == null ? "" : otherSdk.getGameId();
    }

    public String getSDKVersion() {
        return otherSdk == null ? "" : otherSdk.getSDKVersion();
    }

    public String getFixSDKVersion() {
        return otherSdk == null ? "" : otherSdk.getFixSDKVersion();
    }
}
