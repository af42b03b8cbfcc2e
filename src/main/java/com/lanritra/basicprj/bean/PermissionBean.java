/*
 * Holds one permission name, readable only through its getter.
 */
package com.lanritra.basicprj.bean;

/**
 * One entry of assets/yl-csdkPermissionList.info.
 */
public class PermissionBean {
    private String permission;

    public String getPermission() {
        return permission;
    }
}
