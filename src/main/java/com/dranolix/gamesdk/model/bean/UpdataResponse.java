package com.dranolix.gamesdk.model.bean;

/**
 * Answer of the update and hot-fix checks: state "1" ok; updataStatus "1" a forced update (for the
 * hot fix: what the package holds, 3 = resources and patch); downloadUrl the file to fetch.
 */
public class UpdataResponse {
    /**
     * Every field is a string, compared as text: "1", not the number 1. Only state has a setter
     * here.
     */
    private String state;
    private String errcMsg;
    private String updataStatus;
    private String downloadUrl;
    private String content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrcMsg() {
        return errcMsg;
    }

    public String getUpdataStatus() {
        return updataStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }
}
