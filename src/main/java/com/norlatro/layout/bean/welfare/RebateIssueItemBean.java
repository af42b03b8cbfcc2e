package com.norlatro.layout.bean.welfare;

public class RebateIssueItemBean {
    private String issueId;

    public String getIssueId() {
        return issueId;
    }
}
