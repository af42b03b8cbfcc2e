/*
 * Authorisation reports its result through the JHAuthCallBack passed to auth, and isAuthed reports
 * the state afterwards.
 */
package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;

/**
 * Channel plug-in: SDK authorisation (plug-in type 1).
 */
public interface IAuth {

    void auth(Context context, JHAuthInfo authInfo, JHAuthCallBack authCallBack);

    void authWechatRestlt(String type, String code, int state);

    boolean isAuthed();
}
