/*
 * Reports the player's role and game events to the plug-in that ConfigLoader names for the
 * TYPE_GET_INFO type, after init has looked it up. Both calls become no-ops when no plug-in is
 * loaded.
 */
package com.dranolix.gamesdk.core;

import android.content.Context;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ConfigLoader;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.face.IRole;

/**
 * 角色与事件上报: hands the game's role and events to the role plug-in.
 */
public class GameRoleManager {
    private static GameRoleManager instance;
    private IRole roleSdk;

    public static synchronized GameRoleManager getInstance() {
        if (instance == null) {
            instance = new GameRoleManager();
        }
        return instance;
    }

    public void init() {
        roleSdk = (IRole) ConfigLoader.getInstance().getPlugin(OUniConstants.TYPE_GET_INFO);
    }

    public void setUserGameRole(Context context, String username, OUniRoleInfo roleInfo) {
        // A null role is dropped as well, because its fields are copied one by one below.
        if (roleSdk == null || roleInfo == null) return;
        // Converts the game's OUniRoleInfo into the plug-in's JHRoleInfo field by field; a new
        // field in either class needs a line here.
        JHRoleInfo info = new JHRoleInfo();
        info.setRoleId(roleInfo.getRoleId());
        info.setRoleName(roleInfo.getRolename());
        info.setRoleLevel(roleInfo.getRoleLevel());
        info.setServiceId(roleInfo.getServiceId());
        info.setServiceName(roleInfo.getServiceName());
        roleSdk.setUserGameRole(context, username, info);
    }

    public void submitEventInfo(Context context, String eventType, String info) {
        if (roleSdk != null) roleSdk.submitEventInfo(context, eventType, info);
    }
}
