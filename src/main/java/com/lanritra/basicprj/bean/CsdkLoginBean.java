package com.lanritra.basicprj.bean;

/**
 * A channel's login result: its user id and token, and, for channels that give no usable id, the
 * message the server exchanges for one.
 */
public class CsdkLoginBean {
    private String openId;
    private String token;
    private String logintime;
    private String getUidMsg;
    /**
     * This is a primitive, so it reads false when never set.
     */
    private boolean needGetUid;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogintime() {
        return logintime;
    }

    public String getGetUidMsg() {
        return getUidMsg;
    }

    public boolean isNeedGetUid() {
        return needGetUid;
    }

    @Override
    public String toString() {
        return "CsdkLoginBean{openId='" + openId + "', token='" + token + "', logintime='" + logintime
                + "', getUidMsg='" + getUidMsg + "', needGetUid=" + needGetUid + "}";
    }
}
