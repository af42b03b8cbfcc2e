/*
 * Read-only verification result. An absent isIdVerified reads as null, which matches none of the
 * listed states.
 */
package com.norlatro.layout.bean;

/**
 * isIdVerified: "0" none, "1" verified, "2" under review, "3" failed.
 */
public class RealNameVerifiedInfo {
    private String isIdVerified;
    private String realName;
    private String identityCard;

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
