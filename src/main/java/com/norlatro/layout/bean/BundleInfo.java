/*
 * Mutable record of one update bundle, set only through its setters because no constructor assigns
 * anything, so each field is null until it is set. Nothing here checks that md5 matches the file
 * at path or that downLoadUrl is present.
 */
package com.norlatro.layout.bean;

/**
 * A hot-update bundle being downloaded and installed (kept locally, not parsed).
 */
public class BundleInfo {
    /**
     * Spelled like HotUpdataResponse's updataState, where "0" means nothing new.
     */
    private String updataState;
    private String sdkVersion;
    private String downLoadUrl;
    private String md5;
    private String path;

    public String getUpdataState() {
        return updataState;
    }

    public void setUpdataState(String updataState) {
        this.updataState = updataState;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
