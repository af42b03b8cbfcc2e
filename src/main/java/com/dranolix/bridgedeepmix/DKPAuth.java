/*
 * Implements the host auth interface by delegating to the DKPSDK singleton; isAuthed reports
 * MixSDK's initialized state.
 */
package com.dranolix.bridgedeepmix;

import android.app.Activity;
import android.content.Context;

import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.face.IAuth;

public class DKPAuth implements IAuth {
    @Override
    public void auth(Context context, JHAuthInfo authInfo, JHAuthCallBack authCallBack) {
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        DKPSDK.getInstance().auth((Activity) context,authInfo,authCallBack);
    }

    @Override
    public void authWechatRestlt(String type,String code,int state) {

    }

    @Override
    public boolean isAuthed() {
        return DKPSDK.getInstance().isAuthed();
    }
}
