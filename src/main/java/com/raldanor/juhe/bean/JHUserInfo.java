/*
 * Holds a user name and token, both null until their setters are called.
 */
package com.raldanor.juhe.bean;

/**
 * The user a login plug-in reports.
 */
public class JHUserInfo {

    private String userName;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
