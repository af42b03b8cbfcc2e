/*
 * Account record that is parsed from replies and also built or updated locally: many fields have
 * setters, some only getters. The copy constructor duplicates every field, but it drops the
 * password unless asked to keep it. It deep-copies verifiedData through RealNameInfo.newInstance,
 * while PTB, ZSB and newProtocol stay shared with the source. getUserInfoByJH wraps that copy with
 * the password always dropped. loginType and loginSelect default to 0 and false when never set.
 */
package com.norlatro.layout.bean;

/**
 * A platform account: what the login and user-info replies carry, plus what is kept locally
 * (account, password, loginType, loginSelect, lastLoginTime, boxToken).
 */
public class UserInfo {
    private String userName;
    private String userId;
    private String token;
    private String accessToken;
    private String refreshToken;
    private String account;
    /**
     * Stored exactly as given, with no hashing or encoding here.
     */
    private String password;
    private String bindingPhone;
    private String isIdVerified;
    private String cancellationStatus;
    private String agreePrivacy;
    private String forceBindPhone;
    private String lastLoginTime;
    private String boxToken;
    /**
     * An int that defaults to 0 when it is unset or absent from the reply.
     */
    private int loginType;
    private boolean loginSelect;
    private String gameId;
    private String gameName;
    private String avatarPicture;
    private String nikeName;
    private String birthday;
    private String bannedStatus;
    private String giftNum;
    private String voucherNum;
    private PTBInfo PTB;
    private ZSBInfo ZSB;
    /**
     * The only nested object that the copy constructor duplicates, so replacing or editing it on a
     * copy leaves the source alone.
     */
    private RealNameInfo verifiedData;
    private Protocol newProtocol;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public void setIsIdVerified(String isIdVerified) {
        this.isIdVerified = isIdVerified;
    }

    public String getCancellationStatus() {
        return cancellationStatus;
    }

    public String getAgreePrivacy() {
        return agreePrivacy;
    }

    public String getForceBindPhone() {
        return forceBindPhone;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getBoxToken() {
        return boxToken;
    }

    public void setBoxToken(String boxToken) {
        this.boxToken = boxToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginSelect(boolean loginSelect) {
        this.loginSelect = loginSelect;
    }

    public boolean isLoginSelect() {
        return loginSelect;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBannedStatus() {
        return bannedStatus;
    }

    public void setBannedStatus(String bannedStatus) {
        this.bannedStatus = bannedStatus;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    public PTBInfo getPTB() {
        return PTB;
    }

    public ZSBInfo getZSB() {
        return ZSB;
    }

    public RealNameInfo getVerifiedData() {
        return verifiedData;
    }

    public void setVerifiedData(RealNameInfo verifiedData) {
        this.verifiedData = verifiedData;
    }

    public Protocol getNewProtocol() {
        return newProtocol;
    }

    public UserInfo() {
    }

    /**
     * Sets just the name and token; every other string stays null, loginType 0 and loginSelect
     * false.
     */
    public UserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    /**
     * Copy of info; its password only when withPassword.
     */
    public UserInfo(UserInfo info, boolean withPassword) {
        this.userName = info.userName;
        this.userId = info.userId;
        this.token = info.token;
        this.accessToken = info.accessToken;
        this.refreshToken = info.refreshToken;
        this.account = info.account;
        // With withPassword false the copy's password is null, so copying an account whose
        // password is "abc" gives null, not "abc".
        this.password = withPassword ? info.password : null;
        this.bindingPhone = info.bindingPhone;
        this.isIdVerified = info.isIdVerified;
        this.cancellationStatus = info.cancellationStatus;
        this.agreePrivacy = info.agreePrivacy;
        this.forceBindPhone = info.forceBindPhone;
        this.lastLoginTime = info.lastLoginTime;
        this.boxToken = info.boxToken;
        this.loginType = info.loginType;
        this.loginSelect = info.loginSelect;
        this.gameId = info.gameId;
        this.gameName = info.gameName;
        this.avatarPicture = info.avatarPicture;
        this.nikeName = info.nikeName;
        this.birthday = info.birthday;
        this.bannedStatus = info.bannedStatus;
        this.giftNum = info.giftNum;
        this.voucherNum = info.voucherNum;
        // PTB, ZSB and newProtocol are shared with info rather than copied, and their classes
        // expose only getters.
        this.PTB = info.PTB;
        this.ZSB = info.ZSB;
        // Copied through newInstance, so setRealName on the copy's verifiedData leaves info's
        // untouched; null stays null.
        this.verifiedData = info.verifiedData == null ? null : info.verifiedData.newInstance();
        this.newProtocol = info.newProtocol;
    }

    /**
     * Copy of the aggregate (JH) user, or null.
     */
    public static UserInfo getUserInfoByJH(UserInfo info) {
        // Passes false, so the result never holds a password, and a null info gives null instead
        // of throwing.
        return info == null ? null : new UserInfo(info, false);
    }

    /**
     * Platform coin balance.
     */
    public static class PTBInfo {
        /**
         * A double balance that reads 0.0 if absent.
         */
        private double PTBNum;

        public double getPTBNum() {
            return PTBNum;
        }
    }

    /**
     * Gift coin balance.
     */
    public static class ZSBInfo {
        /**
         * A double balance that reads 0.0 if absent.
         */
        private double ZSBNum;

        public double getZSBNum() {
            return ZSBNum;
        }
    }
}
