/*
 * Holds one role as mutable fields with a getter and setter each. Nothing is validated, and
 * strings never set stay null.
 */
package com.raldanor.juhe.bean;

/**
 * The game role reported to the channel.
 */
public class JHRoleInfo {

    private String roleId;
    private String roleName;
    /**
     * Reads 0 until setRoleLevel is called, so a level of 0 cannot be told apart from an unset
     * one.
     */
    private int roleLevel;
    /**
     * The service id and name are independent strings; setting one leaves the other unchanged.
     */
    private String serviceId;
    private String serviceName;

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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
}
