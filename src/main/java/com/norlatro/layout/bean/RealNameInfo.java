/*
 * Holds a player's real name and identity number, which are mutable through setters.
 */
package com.norlatro.layout.bean;

/**
 * Real name and identity card number of the logged-in player.
 */
public class RealNameInfo {
    private String realName;
    private String identityCard;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    /**
     * Returns a new object with both fields copied, so setters on the copy leave this one
     * unchanged; UserInfo's copy constructor relies on this.
     */
    public RealNameInfo newInstance() {
        RealNameInfo info = new RealNameInfo();
        info.realName = realName;
        info.identityCard = identityCard;
        return info;
    }
}
