/*
 * Read-only server name, role name and creation time, all plain Strings with no format enforced.
 */
package com.norlatro.layout.bean.welfare;

public class ServiceNameItemInfo {
    private String serverName;
    private String roleName;
    private String createTime;

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
