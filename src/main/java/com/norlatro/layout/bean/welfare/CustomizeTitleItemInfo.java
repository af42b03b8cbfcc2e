/*
 * Read-only record of one title with its server, role and creation time, all kept as plain Strings
 * with no format enforced.
 */
package com.norlatro.layout.bean.welfare;

public class CustomizeTitleItemInfo {
    private String titleName;
    private String serverName;
    private String roleName;
    private String createTime;

    public String getTitleName() {
        return titleName;
    }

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
