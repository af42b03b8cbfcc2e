package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.bean.JHRoleInfo;

/**
 * The role and event plug-in (type 4 in ouni_module.info), called by GameRoleManager.
 */
public interface IRole {
    void setUserGameRole(Context context, String userName, JHRoleInfo roleInfo);

    /**
     * eventInfo is one string, and any structure inside it is the plug-in's to parse.
     */
    void submitEventInfo(Context context, String eventType, String eventInfo);
}
