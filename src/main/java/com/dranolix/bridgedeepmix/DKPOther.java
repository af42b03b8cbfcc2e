/*
 * Answers the host's exit, version and account queries by forwarding them to DKPSDK. The game id,
 * user name and token come from MixSDK's current user info, and each is an empty string when
 * MixSDK has none.
 */
package com.dranolix.bridgedeepmix;

import android.content.Context;

import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.face.IOther;

public class DKPOther implements IOther {
    @Override
    public void exit(Context context, JHExitCallBack exitCallBack) {
        DKPSDK.getInstance().exit(context,exitCallBack);
    }

    @Override
    public void wxShareResult(int code) {

    }

    @Override
    public String getSDKVersion() {
        return DKPSDK.getInstance().getSDKVersion();
    }

    @Override
    public String getFixSDKVersion() {
        return DKPSDK.getInstance().getFixSDKVersion();
    }

    @Override
    public String getWXAppId() {
        // Always returns null, so callers get no WX app id from this bridge.
        return null;
    }

    @Override
    public String getGameId() {
        return DKPSDK.getInstance().getGameId();
    }

    @Override
    public String getUserName() {
        return DKPSDK.getInstance().getUserName();
    }

    @Override
    public String getToken() {
        return DKPSDK.getInstance().getToken();
    }
}
