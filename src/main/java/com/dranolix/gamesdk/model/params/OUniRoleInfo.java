/*
 * Holds a role's id, name, server and level as a mutable bean. toString joins every field,
 * including submitType, into one line.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 角色信息
 */
public class OUniRoleInfo {
    private String roleId;
    private String rolename;
    private String serviceId;
    private String serviceName;
    private int roleLevel;
    /**
     * Has a setter and is read back only by toString.
     */
    private int submitType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation. For example, a fresh instance
        // yields roleId=null, rolename=null, serviceId=null, serviceName=null, roleLevel=0,
        // submitType=0.
        return "OUniRoleInfo{roleId=" + roleId + ", rolename=" + rolename + ", serviceId=" + serviceId
                + ", serviceName=" + serviceName + ", roleLevel=" + roleLevel + ", submitType=" + submitType + "}";
    }
}
