/*
 * Mutable bean with a getter and setter for each field. Every field is a String, including the
 * screen and switch settings, and nothing here parses or validates them.
 */
package com.lanritra.basicprj.bean;

/**
 * What the game hands MainSDK.initSdk: screen settings, its product id and key, and its channel.
 */
public class AuthorInfoBean {
    private String screentype;
    /**
     * Text rather than a boolean, so readers must compare the string to learn the setting.
     */
    private String fullScreen;
    private String switchAco;
    private String pid;
    /**
     * Its accessors are getpKey and setpKey, which keep the lower-case p of the field name.
     */
    private String pKey;
    private String introduction;
    private String sourceId;
    private String other;
    private String deepChannel;
    /**
     * Kept apart from pKey. The two values are set independently and never derived from each
     * other.
     */
    private String channelKey;

    public String getScreentype() {
        return screentype;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getSwitchAco() {
        return switchAco;
    }

    public void setSwitchAco(String switchAco) {
        this.switchAco = switchAco;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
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
