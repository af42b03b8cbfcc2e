/*
 * Holds the server time and the platform switches as read-only string fields, plus two force-bind
 * flags that are transient. Java serialization and Gson both skip transient fields by default, so
 * the flags are neither read from nor written to JSON and start false after each parse. Callers
 * must set them through their setters once the login or registration reply is handled.
 */
package com.norlatro.layout.bean;

/**
 * Server time and the platform switches handed out with it; the two force-bind flags are set
 * locally from the login and registration replies.
 */
public class NowTimeInfo {
    /**
     * Kept as text and not parsed into a time here.
     */
    private String nowTime1;
    private String logo;
    private String boxLoginStatus;
    private String appUrl;
    private String vaptchaUrl;
    private String scene;
    private String verificationStatus;
    /**
     * Kept as text, so any numeric use needs parsing and a null check first.
     */
    private String noticeReadSecond;
    private String paySuccessUrl;
    private String payCancelUrl;
    private String pfmCoinName;
    /**
     * Being transient, this flag cannot be set by a JSON key of the same name.
     */
    private transient boolean forceBindPhoneByLogin;
    private transient boolean forceBindPhoneByRegister;

    public String getNowTime1() {
        return nowTime1;
    }

    public String getLogo() {
        return logo;
    }

    public String getBoxLoginStatus() {
        return boxLoginStatus;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getVaptchaUrl() {
        return vaptchaUrl;
    }

    public String getScene() {
        return scene;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public String getNoticeReadSecond() {
        return noticeReadSecond;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public String getPayCancelUrl() {
        return payCancelUrl;
    }

    public String getPfmCoinName() {
        return pfmCoinName;
    }

    public boolean isForceBindPhoneByLogin() {
        return forceBindPhoneByLogin;
    }

    public void setForceBindPhoneByLogin(boolean forceBindPhoneByLogin) {
        this.forceBindPhoneByLogin = forceBindPhoneByLogin;
    }

    public boolean isForceBindPhoneByRegister() {
        return forceBindPhoneByRegister;
    }

    public void setForceBindPhoneByRegister(boolean forceBindPhoneByRegister) {
        this.forceBindPhoneByRegister = forceBindPhoneByRegister;
    }
}
