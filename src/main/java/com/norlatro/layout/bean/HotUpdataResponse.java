/*
 * Read-only reply to an update check, filled from outside. Absent strings read as null, and an
 * absent mandatoryUpdate reads as 0, so a missing flag means the update is not forced.
 */
package com.norlatro.layout.bean;

/**
 * Hot update check reply; updataState "0" = nothing new, mandatoryUpdate 1 = forced.
 */
public class HotUpdataResponse {
    private String updataState;
    private String lastUsdkver;
    private String downloadUrl;
    private String md5;
    private int mandatoryUpdate;

    public String getUpdataState() {
        return updataState;
    }

    public String getLastUsdkver() {
        return lastUsdkver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }
}
