/*
 * Collects the query fields through setters that can only write, then turns them into JSON in
 * toJsonString.
 */
package com.norlatro.layout.bean.request;

import com.google.gson.Gson;

/**
 * queryJson of the rebateGearList call (keys = field names).
 */
public class RebateGearListRequestBody {
    private String platId;
    private String originalGamePid;
    private String playerAccount;
    /**
     * The int fields always appear in the JSON, as 0 when never set. Gson skips null fields by
     * default, so it leaves out String fields that were never set.
     */
    private int activeId;
    private String roleId;
    private String serverId;
    private int pageSize;
    private int currentPage;

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setOriginalGamePid(String originalGamePid) {
        this.originalGamePid = originalGamePid;
    }

    public void setPlayerAccount(String playerAccount) {
        this.playerAccount = playerAccount;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Builds a new Gson on each call and serializes every non-transient field. For example, platId
     * "p", activeId 5, pageSize 10 and currentPage 1, with nothing else set, give JSON with those
     * four keys plus serverId-free int zeros for none.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
