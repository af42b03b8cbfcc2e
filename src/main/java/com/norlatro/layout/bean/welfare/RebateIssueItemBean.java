/*
 * Read-only record of one rebate issue: id, name, server, role, creation time and a failure
 * reason, all plain Strings.
 */
package com.norlatro.layout.bean.welfare;

public class RebateIssueItemBean {
    private String issueId;
    private String issueName;
    private String serverName;
    private String roleName;
    private String createTime;
    /**
     * Stays null if the data gives no reason, so guard it before display.
     */
    private String failReason;

    public String getIssueId() {
        return issueId;
    }

    public String getIssueName() {
        return issueName;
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

    public String getFailReason() {
        return failReason;
    }
}
