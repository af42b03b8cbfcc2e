/*
 * Holds the settings as private fields with a getter and setter each and no checks. Fields never
 * set keep Java defaults: 0, false or null.
 */
package com.raldanor.juhe.bean;

/**
 * Settings handed to the auth plug-in ({@code IAuth.auth}).
 */
public class JHAuthInfo {

    /**
     * A plain int: the class defines no allowed values, and setScreenType stores any number.
     */
    private int screenType;
    private boolean fullScreen;
    /**
     * Exposed as getSwitch and setSwitch rather than under the field's own name.
     */
    private boolean logSwitch;
    private String pid;
    /**
     * Read and written through getPKey and setPKey.
     */
    private String pKey;
    private String introduction;
    private String sourceId;
    private String other;
    /**
     * Only a path string; nothing here checks that the file exists.
     */
    private String resApkPath;
    private String deepChannel;
    private String channelKey;

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * A boolean read with a get prefix rather than is.
     */
    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean getSwitch() {
        return logSwitch;
    }

    public void setSwitch(boolean logSwitch) {
        this.logSwitch = logSwitch;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPKey() {
        return pKey;
    }

    public void setPKey(String pKey) {
        this.pKey = pKey;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getResApkPath() {
        return resApkPath;
    }

    public void setResApkPath(String resApkPath) {
        this.resApkPath = resApkPath;
    }

    public String getDeepChannel() {
        return deepChannel;
    }

    public void setDeepChannel(String deepChannel) {
        this.deepChannel = deepChannel;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }
}
