/*
 * Routes role reports and event submissions from the host straight to the shared DKPSDK instance,
 * with no checks or conversion here.
 */
package com.dranolix.bridgedeepmix;

import android.content.Context;

import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.face.IRole;

/**
 * Adapts the IRole host interface onto DKPSDK.
 */
public class DKPRole implements IRole {
    @Override
    public void setUserGameRole(Context context, String userName, JHRoleInfo roleInfo) {
        DKPSDK.getInstance().setUserGameRole(context, userName, roleInfo);
    }

    /**
     * The event type and info strings pass through as given, nulls included.
     */
    @Override
    public void submitEventInfo(Context context, String eventType, String eventInfo) {
        DKPSDK.getInstance().submitEventInfo(context, eventType, eventInfo);
    }
}
