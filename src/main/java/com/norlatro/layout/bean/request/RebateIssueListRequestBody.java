/*
 * Collects the issue-list query fields through setters that can only write, then turns them into
 * JSON in toJsonString.
 */
package com.norlatro.layout.bean.request;

import com.google.gson.Gson;

/**
 * queryJson of the rebateIssueList call (keys = field names); issueStatus 0..3.
 */
public class RebateIssueListRequestBody {
    private String platId;
    private String originalGamePid;
    private String playerAccount;
    private int pageSize;
    private int currentPage;
    /**
     * issueStatus reads 0 if its setter is never called, and 0 is itself an accepted value, so
     * leaving it unset still sends a real status.
     */
    private int issueStatus;
    private String roleId;
    /**
     * gearId is sent as 0 when unset, because int fields are never dropped the way null Strings
     * are.
     */
    private int gearId;
    private String serverId;

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setOriginalGamePid(String originalGamePid) {
        this.originalGamePid = originalGamePid;
    }

    public void setPlayerAccount(String playerAccount) {
        this.playerAccount = playerAccount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setIssueStatus(int issueStatus) {
        this.issueStatus = issueStatus;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGearId(int gearId) {
        this.gearId = gearId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Serializes every field with a new Gson. For example, pageSize 20, currentPage 2 and
     * issueStatus 1, with only playerAccount set among the Strings, give those keys, gearId 0 and
     * no other String keys.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
