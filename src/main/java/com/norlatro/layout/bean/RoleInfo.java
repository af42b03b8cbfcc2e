/*
 * Mutable record of a game role, filled through setters. level is an int, so an unset level reads
 * as 0, while the id, name and server strings stay null until set.
 */
package com.norlatro.layout.bean;

/**
 * The game role last submitted.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private int level;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
